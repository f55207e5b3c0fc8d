/*
 * Lists the user's own taplogs from shared static fields on EasySocialSites, with an extra first
 * row for creating a new one. Row 0 clears any selection and opens CameraAct. Any other row stores
 * its index and fetches that taplog's title and description over HTTP on a background thread. On
 * success it opens EditTaplicAct; on failure it leaves a text in messageBox and closes. onResume
 * closes the screen when reloadTapList is set and otherwise shows and clears a pending message.
 * The options menu pages with loadTaplogs and starts a fresh MyTaplogsAct on top.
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
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.util.ByteArrayBuffer;

public class MyTaplogsAct extends ListActivity {
	
	private static final int MENU_PREV = Menu.FIRST;
	private static final int MENU_NEXT = Menu.FIRST + 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new MapListAdapter(this));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if(position == 0){
			// Both selections are cleared before opening the camera so that no earlier choice
			// carries over.
			EasySocialSites.strSelectedFriend = null;
			EasySocialSites.selectedTapIdx = -1;
				Intent i = new Intent(MyTaplogsAct.this, CameraAct.class);
				startActivity(i);
		}else{
			// Data rows are shifted by the header row: position 3 becomes index 2, so
			// vecTapsId.get(2) is fetched.
			EasySocialSites.selectedTapIdx = position - 1;
			EasySocialSites.strSelectedFriend = null;
			final ProgressDialog pd = ProgressDialog.show(this, "Please wait","Loadind Taplog details, this make take a while", true, false);
			new Thread(new Runnable(){
				public void run(){
					try{
						// Read back from the shared index, which was set just before the thread
						// started.
						String tid = EasySocialSites.vecTapsId.get(EasySocialSites.selectedTapIdx);
						String result = "";
						boolean bOk = true;
						InputStream is = null;
						try{
							URL url = new URL("http://photoapi.example/dh/api/get.php?u="+ URLEncoder.encode(EasySocialSites.strLogin)+ "&p="+ URLEncoder.encode(EasySocialSites.strPass)+ "&tap="+ tid+"&do="+EasySocialSites.getTimeOffsetCST());
							URLConnection urlConn = url.openConnection();
							// Connect and read each fail after 10000 ms.
							urlConn.setConnectTimeout(10000);
							urlConn.setReadTimeout(10000);
							is = urlConn.getInputStream();
							BufferedInputStream bis = new BufferedInputStream(is);
							ByteArrayBuffer baf = new ByteArrayBuffer(50);
							int current = 0;
							// Bytes are copied one at a time into a growing buffer and decoded
							// with the platform default charset.
							while ((current = bis.read()) != -1) {
								baf.append((byte) current);
							}
							result = new String(baf.toByteArray());
						}catch(Exception e){
							// Any network or read error marks the request as failed; the stream is
							// still closed in finally.
							bOk = false;
							e.printStackTrace();
						}finally{
							try{ if(is != null) is.close(); }catch(Exception e){}
						}
						// A body of exactly "ERR" is treated as failure.
						if("ERR".equals(result)){
							bOk = false;
						}
						if(bOk){
							if(result != null && !"".equals(result)){
								// Exactly three fields are accepted and only the first two are
								// read. Because split drops trailing empty fields, "T|D|" gives
								// two fields and is rejected.
								String[] data = result.split("\\|");
								if(data.length == 3){
									EasySocialSites.strLastTitle = data[0];
									EasySocialSites.strLastDesc = data[1];
									pd.dismiss();
									Intent i = new Intent(getActivity(), EditTaplicAct.class);
									getActivity().startActivity(i);
								}else{
									EasySocialSites.messageBox = "Incorrect data format. Are your login and password correct ?";
									pd.dismiss();
									// Closing this screen leaves messageBox for the activity
									// resumed next to show.
									finish();
								}
							}else{
								pd.dismiss();
								EasySocialSites.messageBox = "No data. Are are connected to the Internet ? Are your login and password correct ?";
								finish();
							}
						}else{
							pd.dismiss();
							EasySocialSites.messageBox = "There is a problem with connection or password. Are are connected to the Internet ?";
							finish();
						}
						
					}catch(Exception e){
						pd.dismiss();
						EasySocialSites.messageBox = "There is a problem with connection. Are are connected to the Internet ?";
						finish();
					}
				}
			}).start();
		}
		super.onListItemClick(l, v, position, id);
	}
	
	
	
	@Override
	protected void onResume() {
		// The flag is cleared before finishing so only this instance closes for it; the pending
		// message is not shown in that case.
		if(EasySocialSites.reloadTapList){
			EasySocialSites.reloadTapList = false;
			finish();
		}else if(EasySocialSites.messageBox != null){
			messageBox("Information", EasySocialSites.messageBox);
			// Cleared after showing so each message appears once.
			EasySocialSites.messageBox = null;
		}
		super.onResume();
	}

	public void messageBox(String title, String text){
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(text);
		// The OK button only dismisses the dialog.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				return;
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Row view with a height of 30 and vertically centred text; new rows are raised to 50 by the
	 * adapter.
	 */
	class MapItemView extends TextView {

		public MapItemView(Context context, String caption) {
			super(context);
			setText(caption);
			setHeight(30);
			setGravity(Gravity.CENTER_VERTICAL);
		}
	}

	private class MapListAdapter extends BaseAdapter {
		private Context mContext;

		public MapListAdapter(Context context) {
			mContext = context;
		}

		// Defines the total number of items there are.
		public int getCount() {
			// With no loaded list the screen closes and reports zero rows. Otherwise one row is
			// added for the header, so 5 ids give 6 rows.
			if (EasySocialSites.vecTapsId == null) {
				finish();
				return 0;
			}
			return EasySocialSites.vecTapsId.size() + 1;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// Define what each item should look like; row 0 creates a new taplog
		public View getView(int position, View convertView, ViewGroup parent) {

			MapItemView sv;
			if (convertView == null) {
				// Newly created rows are 50 high, with the header in green and data rows in white.
				if (position == 0) {
					sv = new MapItemView(mContext, "Create new Taplog");
					sv.setHeight(50);
					sv.setTextColor(Color.GREEN);
				} else {
					sv = new MapItemView(mContext, EasySocialSites.vecTapsInfo.get(position - 1));
					sv.setTextColor(Color.WHITE);
					sv.setHeight(50);
				}
			} else {
				// A recycled view may have been the header or a data row, so both text and colour
				// are always reset; its height is kept.
				sv = (MapItemView) convertView;
				if (position == 0) {
					sv.setText("Create new Taplog");
					sv.setTextColor(Color.GREEN);
				} else {
					sv.setText(EasySocialSites.vecTapsInfo.get(position - 1));
					sv.setTextColor(Color.WHITE);
				}
			}

			return sv;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_PREV, Menu.NONE, "Previous page");
		menu.add(0, MENU_NEXT, Menu.NONE, "Next page");
		return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean used = true;

		switch (item.getItemId()) {
		case MENU_PREV:
			// loadPage clamps at zero, so Previous on page 0 reloads page 0.
			loadPage(EasySocialSites.nTapsPage - 1);
			break;
		case MENU_NEXT:
			loadPage(EasySocialSites.nTapsPage + 1);
			break;
		default:
			used = false;
			break;
		}
		return used;
	}
	
	private void loadPage(int i){
		EasySocialSites.nTapsPage = (i<0?0:i);
		final ProgressDialog pd = ProgressDialog.show(getActivity(), "Please wait","Loading taplog list. This make take a while...", true, false);
		new Thread(new Runnable(){
			public void run(){
				// Uses the page number written just above. On success a new MyTaplogsAct is
				// started over this one, and the dialog is dismissed either way.
				if(EasySocialSites.loadTaplogs(EasySocialSites.nTapsPage)){
					Intent i = new Intent(getActivity(), MyTaplogsAct.class);
					startActivity(i);
				}
				pd.dismiss();
			}
		}).start();
	}
	
	/**
	 * Gives the anonymous Runnables a reference to this activity, since this inside them is the
	 * Runnable.
	 */
	public Activity getActivity(){
		return this;
	}
}
