/*
 * Loads contact lists for a contact browser and builds the chain of organizations above a given
 * one. getChildContacts picks a BAContactHelper query by a numeric type code. initNavigation walks
 * BADataHelper's organization records upward through their parent IDs. Both use the application
 * context taken at construction, so the presenter does not keep an Activity alive.
 */
package com.norveno.im.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.norveno.im.data.BAContact;
import com.norveno.im.util.BAContactHelper;
import com.bellelin.basdk.data.BAOrganize;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BAContactListPresenter {
	
	private Context context;
	
	public BAContactListPresenter(Context context){
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Types 3 and 8 both query the children of the organization with the given ID, and the other
	 * cases ignore id. A type with no matching case returns the empty list created first.
	 */
	public List<BAContact> getChildContacts(String id, int type) {
        List<BAContact> contacts = new ArrayList<BAContact>();
        switch (type) {
            case 2:
            	contacts = BAContactHelper.getRootOrgContacts(context);
                break;
            case 3:
            	contacts = BAContactHelper.getChildContactListByOrgID(context, id);
                break;
            case 6:
            	contacts = BAContactHelper.getDiscussList(context);
                break;
            case 5:
            	contacts = BAContactHelper.getGroupList(context);
                break;
            case 8:
            	contacts = BAContactHelper.getChildContactListByOrgID(context, id);
                break;
            case 7:
            	contacts = BAContactHelper.getFriendGroupings(context);
                break;
            case 9:
            	contacts = BAContactHelper.getFriendsByGroupingID(context, id);
                break;
        }
        return contacts;
    }
	
	public LinkedList<BAContact> initNavigation(String id, int type) {
        LinkedList<BAContact> linkedList = new LinkedList<BAContact>();
        // Only type 3 builds a path; any other type gets an empty list.
        if (type == 3) {
        	// walk up the organization tree, building the path from the root
        	do{
        		BAOrganize org = BADataHelper.getOrgByOrgID(context, id);
        		if (org != null) {
                    BAContact contact = new BAContact(8);
                    contact.setID(org.getID());
                    contact.setSsid(org.getSsid());
                    contact.setName(org.getName());
                    contact.setIndex(org.getIndex());
                    // Prepending puts the topmost organization first. Starting at C, whose parent
                    // is B, whose parent A has an empty parent ID, the list ends as [A, B, C],
                    // each entry a type-8 contact.
                    linkedList.addFirst(contact);
                    id = org.getParentID();
                }
        		else{
        			// An ID with no stored organization ends the walk and keeps the path built so
        			// far.
        			break;
        		}
        	}while(!TextUtils.isEmpty(id));   	
        }
        return linkedList;
    }

}
