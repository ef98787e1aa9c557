/*
 * Inflates the annotation container layout into this frame layout and returns its content group
 * and its panel by id lookup. A view with that id that is not a Panel makes getAnnotatePannel
 * throw.
 */
package com.dorraria.ant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tb.confmodulelibs.R;
import com.dorraria.ant.panel.Panel;
import com.dorraria.base.ui.ConfContentFramelayout;

public class AnnotateContainer extends ConfContentFramelayout{
	
	
	public AnnotateContainer(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ant_container, this);
	}
	
	public ViewGroup getAnnotateContent(){ return (ViewGroup) this.findViewById(R.id.annotate_content); }
	public Panel getAnnotatePannel(){ return (Panel) this.findViewById(R.id.annotate_panel); }
}
