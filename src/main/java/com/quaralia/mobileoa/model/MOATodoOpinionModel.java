package com.quaralia.mobileoa.model;

/**
 * 办理意见
 */
public class MOATodoOpinionModel {

    public String OpinionText;
}
