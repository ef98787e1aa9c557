/*
 * Plain holder for one public url string, which the no-argument constructor leaves null.
 */
package com.quaralia.wuchang.model;

@SuppressWarnings("serial")
public class BannerModel {

    public String url;
    
    public BannerModel(){
        
    }
    
}
