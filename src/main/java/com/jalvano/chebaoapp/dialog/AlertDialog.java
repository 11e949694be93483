/*
 * An Activity subclass named AlertDialog whose onCreate only calls the superclass and sets no
 * content view.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import java.util.Calendar;

public class AlertDialog  extends Activity
{
    private final static int defaultMode = 0;
    private Button button = null;
    private Calendar calendar = null;
 
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
    }
 
  }
