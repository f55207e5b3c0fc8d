/*
 * Shows a list of taplogs whose ids and display texts live in the shared static lists vecPubTapsId
 * and vecPubTapsInfo on EasySocialSites. Tapping a row builds a web address carrying that taplog's
 * id and hands it to the system with ACTION_VIEW. The options menu pages through results using the
 * shared EasySocialSites.nTapsPage counter, fetching on a worker thread with the
 * EasySocialSites.bAll flag and opening a fresh copy of this screen on success. On resume, the
 * reloadTapList flag or a pending messageBox text is handled the same way as in the friends list.
 */
package com.teldalia.EasySocialSites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class BrowseTaplogsAct extends ListActivity {

	/**
	 * Ids of the previous and next page menu items.
	 */
	private static final int				MENU_PREV = Menu.FIRST;
	private static final int				MENU_NEXT = Menu.FIRST + 1;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter reads the static taplog lists on every call instead of keeping a copy.
        setListAdapter(new MapListAdapter(this));
    }

    @Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
	// The position must line up with vecPubTapsId, which is the list that getCount sizes the rows
	// from.
	String tid = EasySocialSites.vecPubTapsId.get(position);
	// The taplog id is appended unescaped as the ltap query value.
	Uri uri = Uri.parse("http://photoshare.example/?ltap="+tid);
	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    getActivity().startActivity(intent);
		
	super.onListItemClick(l, v, position, id);
	}

    @Override
    protected void onResume() {
      // The flag is cleared before finishing, so only one resumed list screen closes for each time
      // it is set.
      if(EasySocialSites.reloadTapList)
    	  {
    	  EasySocialSites.reloadTapList = false;
    	  this.finish();
    	  }
      else if(EasySocialSites.messageBox != null)
      {
    	  // The text is shown once and then cleared.
    	  messageBox("Information", EasySocialSites.messageBox);
    	  EasySocialSites.messageBox = null;
      }	  
    	
      super.onResume();
    }

    
    public void messageBox(String strTitle, String strMessage)
    {
    	AlertDialog alertDialog;

    	alertDialog = new AlertDialog.Builder(this).create();
    	alertDialog.setTitle(strTitle);
    	alertDialog.setMessage(strMessage);
    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
      		    return;
    	} });
    	alertDialog.show();
    }	 

	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_PREV, 0, "Previous page");
        menu.add(0, MENU_NEXT, 0, "Next page");
        

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        
        switch (item.getItemId())
        {
            case MENU_PREV:
            	// From page 0 this requests -1, which loadPage raises back to 0.
            	loadPage(EasySocialSites.nTapsPage-1);
            	break;
            case MENU_NEXT:
            	loadPage(EasySocialSites.nTapsPage+1);
            	break;
            default:
                result = false;
        }

        return result;
    }	
    
    private void loadPage(int nPage)
    {
	// Negative pages are raised to 0 before being stored in the shared counter, which the friends
	// list also uses.
	if(nPage < 0) nPage=0;
	EasySocialSites.nTapsPage = nPage;
	
    	// Not cancelable; only the worker thread below dismisses it.
    	final ProgressDialog pd = ProgressDialog.show(getActivity(), "Please wait",
		"Loading taplog list. This make take a while...", true,false);
    	   
		final Thread thread = 	new Thread(  new Runnable() {
			public void run() 
			{
			// bAll is passed through unchanged. Only a true result opens a new list screen, while
			// a false result leaves this screen showing the old rows with nTapsPage already
			// advanced.
			if(EasySocialSites.loadFriendsTaplogs(EasySocialSites.nTapsPage, EasySocialSites.bAll))
      		  {
      		  Intent intent = new Intent(getActivity(), BrowseTaplogsAct.class);
      		  startActivity(intent);
      		  }
			// Runs after both success and failure, so the dialog never stays up.
			pd.dismiss();
			}	
			}
			);
			thread.start();
    }
    
    public Activity getActivity()
    {
    return this;	
    }	

    class MapItemView extends TextView
    {
        public MapItemView(Context context, String strChip)
        {
            super(context);
            setText(strChip);
            setHeight(30);
            setGravity(Gravity.CENTER_VERTICAL);
       }
    }

	private class MapListAdapter extends BaseAdapter {
        public MapListAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {

        	// With no id list, the screen finishes and the list is given zero rows.
        	if(EasySocialSites.vecPubTapsId == null)
        	{
        		BrowseTaplogsAct.this.finish();
        		return 0;
        	}

        	   return EasySocialSites.vecPubTapsId.size();
        	
        	
        }

        public Object getItem(int position) {
            // Rows have no backing object; the position is used as both item and id.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	MapItemView sv;
            if (convertView == null)
            {
                // vecPubTapsInfo must have an entry for every index of vecPubTapsId. Height 50
                // here replaces the constructor's 30 for new rows.
                sv = new MapItemView(mContext, EasySocialSites.vecPubTapsInfo.get(position));
                sv.setTextColor(Color.WHITE);
                sv.setHeight(50);
            }
            else
            {
                // The cast is valid because every row this adapter creates is a MapItemView.
                sv = (MapItemView) convertView;
                sv.setText(EasySocialSites.vecPubTapsInfo.get(position));
                sv.setTextColor(Color.WHITE);
            }

            return sv;
        }

        private Context mContext;
    }	
}
