/*
 * Shows a fixed help text about posting geo-tagged photos to Facebook, in a single TextView used
 * as the whole content view.
 */
package com.teldalia.EasySocialSites;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

public class HelpAct extends Activity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Easy Facebook is a program that lets you post your pictures along with its GPS Location marked on the map in popular service facebook.com. \n\nThis is a bridge between photomap.example and facebook.com services. \n\nYour GPS Photo called also \"taplog\" is stored physically on photomap.example server but  program will automaticly put a link and note about it directly on your facebook profile. \n\nThanks to it you can share you geo-tagged photos on facebook in real-time.\n\nEnjoy!");
        // The colours are set after setContentView; this still works because they change the same
        // TextView object that is already displayed.
        setContentView(text);
        text.setBackgroundColor(Color.WHITE);
        text.setTextColor(Color.BLACK);
    }
}
