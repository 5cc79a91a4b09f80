/*
 * This Android activity works as a remote control that sends short text commands over UDP to a
 * host and shows the volume the host reports back. Buttons, long clicks, a touchpad area inside
 * the scroll view and hardware keys all go through ClientSend, which uses UDP_Client to send to
 * the resolved address on CLIENT_PORT. Replies arrive through UDP_Server on SERVER_PORT and reach
 * onServerReceive, which updates the volume seek bar and text. The methods share the target
 * address, which follows the focused address field, along with touch and click timestamps and
 * keyboard flags that the custom root layout updates while measuring. Addresses and button
 * captions are kept in SharedPreferences named after the app.
 */
package com.velvara.remkey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.os.SystemClock;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MainActivity extends Activity implements View.OnTouchListener, View.OnLongClickListener{
	
	/**
	 * Sends every outgoing command. It is created in onCreate, so ClientSend only works after
	 * onCreate has run.
	 */
	private UDP_Client udp_client;
	private UDP_Server udp_server;
    /**
     * Target host for ClientSend. GetIPAdress sets it, and it stays null after a failed lookup.
     */
    private InetAddress inetAdress;
	/**
	 * CLIENT_PORT is the host port that commands go to. SERVER_PORT is the local port the server
	 * listens on for replies.
	 */
	static int CLIENT_PORT = 4095;
	static int SERVER_PORT = 4096;
    /**
     * Suffix added to most key and func commands. Only the F4 button sends a different suffix.
     */
    private String mod_suff = ":false:false:false";
    /**
     * Timestamps in milliseconds from System.currentTimeMillis. lastTouchTick is shared by the
     * touchpad and both mouse buttons, and the touchpad sets it to 0 to mean that no click is
     * pending.
     */
    long lastClickTick; 
    long lastTouchTick; 
    long lastAboutTick; 
    /**
     * A second tap on an address field within TICK_TIMEOUT ms of the previous click counts as a
     * double tap. TICK_MOUSE_TIMEOUT is the limit that separates a short press from a long one.
     */
    int TICK_TIMEOUT = 400;		
    int TICK_MOUSE_TIMEOUT = 500;		
    int MAX_BUTTON_STR_LEN = 6;	
    
    /**
     * Set to 1 when the host reports muting. Any other reply, or a parse failure, sets it to 0.
     */
    int volmuting = 0;
    /**
     * Last known volume, 0 to 100. The value -1 means unknown, and DrawVolume then shows the
     * default text.
     */
    int volvalue = 0;
    
 // ========================================================================================
    // Touchpad handling
    int x;
    int y;
    /**
     * Finger position of the previous move event. Each mouse command sends the difference from it.
     */
    int lastx;
    int lasty;
    
    boolean wasMove;
    /**
     * True selects the address in edAdr1 and false selects edAdr2. It is saved with the settings.
     */
    boolean isAdr1orAdr2;
    /**
     * True while the current gesture started inside the touchpad rectangle of the scroll view.
     * Only then do moves become mouse motion and the event is consumed.
     */
    boolean isMoveResolved = false;
    /**
     * Bounds of the touchpad rectangle in the touched view's coordinates. They are recomputed on
     * every ACTION_DOWN, so layout changes are picked up.
     */
    int leftx;
    int rightx;
    int topy;
    int bottomy;
    
    /**
     * When set, dispatchKeyEvent forwards keys to the host. The keyboard button sets it, and the
     * root layout clears it once the soft keyboard goes away.
     */
    boolean isKbdMode; 
    /**
     * Tracks whether the root layout has shrunk, which is read as the soft keyboard being shown.
     */
    boolean isKbdShowing = false;
    /**
     * Set by a double tap on an address field. While it is set, the fields stay in text mode when
     * the keyboard hides.
     */
    boolean isKbdShowAlways = false;
    /**
     * Text of the selected address field. It is also passed to the send-message screen.
     */
    String currIP;
    
    
	/**
	 * Reads the selected field and resolves it. Any caller that changes isAdr1orAdr2 must call
	 * this afterwards so that inetAdress follows the selection.
	 */
	public void  GetIPAdress(){
    	
		EditText edit1;
		EditText edit2;
		
		edit1 = (EditText) findViewById(R.id.edAdr1);
		edit2 = (EditText) findViewById(R.id.edAdr2);
		
		if (isAdr1orAdr2) { 
			currIP = edit1.getText().toString(); 
		}else{ 
			currIP = edit2.getText().toString(); 
		}	
		
		// On a lookup failure inetAdress is left null. A host name that needs the network
		// can't be looked up on the main thread, and counts as a failure.
		try {
			inetAdress = InetAddress.getByName(currIP);
		} catch (UnknownHostException | NetworkOnMainThreadException e1) {
			inetAdress = null;
		}
    	
    }	
// =======================================================
    public boolean  GetWifiPower(){
    	WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		return wifiManager.isWifiEnabled();  
    }
    
    /**
     * Turning Wi-Fi on is only requested here. The adapter connects later, which is why onResume
     * delays its first send.
     */
    public void  SetWifiPower(boolean state){
    	WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		wifiManager.setWifiEnabled(state);  
    }    
// ====================  GET & SET Activity controls  ===========================================    
    public String GetStringValueFromButton(int buttonID) {
		String tmp; 
		Button bt;
		
		bt = (Button) findViewById(buttonID);
		tmp= bt.getText().toString();
		// This compares with the resource id, not the integer's value, so no caption is cut.
		if (tmp.length() > R.integer.MAX_BUTTON_STR_LEN){
			tmp = tmp.substring(0, R.integer.MAX_BUTTON_STR_LEN - 1);	
		}
		return tmp;
	}  

    /**
     * Applies the same length check as GetStringValueFromButton, against the resource id.
     */
    public void SetStringValueToButton(int buttonID, String value) {
		Button bt;
		bt = (Button) findViewById(buttonID);
		if (value.length() > R.integer.MAX_BUTTON_STR_LEN){
			bt.setText(value.substring(0, R.integer.MAX_BUTTON_STR_LEN - 1));
		}else{
			bt.setText(value);
		}
	} 
    
    public String GetStringValueFromEdit(int editID) {
	
		EditText edit;
    
		edit = (EditText) findViewById(editID);
		return edit.getText().toString();
	}    

    public void SetStringValueToEdit(int editID, String value) {
		EditText edit;
		edit = (EditText) findViewById(editID);
		edit.setText(value);
	}   

    public void SetStringValueToText(int TextID, String value) {
		TextView text;
		text = (TextView) findViewById(TextID);
		text.setText(value);
	}  
    
    public int GetSeekbarValue(int seekbarID) {
		SeekBar seekBar;
		seekBar = (SeekBar) findViewById(seekbarID);		
		return seekBar.getProgress();
	} 
 
    public void SetSeekbarValue(int seekbarID, int value) {
		SeekBar seekBar;
		seekBar = (SeekBar) findViewById(seekbarID);		
		seekBar.setProgress(value);
	}  
// ========================================================================================
    public void ShowHideKbdOnEdit(int editID, boolean forcedHide){
    	InputMethodManager imm;
    	EditText ed;
		ed = (EditText) findViewById(editID);
    	
    	// Toggles the field. A field already in text mode, or any forced hide, goes to TYPE_NULL,
    	// so the soft keyboard no longer edits it. Otherwise the field switches to text mode, the
    	// keyboard is forced up and the field takes focus.
    	if (forcedHide || ed.getInputType() == InputType.TYPE_CLASS_TEXT){
    		
    		isKbdShowAlways = false;
    		ed.setInputType(InputType.TYPE_NULL); 
    		
    	} else { 
    		ed.setInputType(InputType.TYPE_CLASS_TEXT); 	
    		imm = (InputMethodManager) this.getSystemService( Context.INPUT_METHOD_SERVICE );
    		imm.showSoftInput( ed , InputMethodManager.SHOW_FORCED );  
    		ed.requestFocus();
    	}
   		
    }
    
// ========================================================================================
    public void  LoadButtonNames(){   	
    	// Each key falls back to its string resource when nothing is saved, so captions are the
    	// defaults until they are stored.
    	SharedPreferences settings = getSharedPreferences(getText(R.string.app_name).toString(), MODE_PRIVATE);	
    	SetStringValueToButton(R.id.btVideo,  settings.getString("btVideo",  getText(R.string.str_btVideo).toString()));
    	SetStringValueToButton(R.id.btTV,     settings.getString("btTV",     getText(R.string.str_btTV).toString()));
    	SetStringValueToButton(R.id.btAudio1, settings.getString("btAudio1", getText(R.string.str_btAudio1).toString()));
    	SetStringValueToButton(R.id.btAudio2, settings.getString("btAudio2", getText(R.string.str_btAudio2).toString()));
    	SetStringValueToButton(R.id.btTeamV,  settings.getString("btTeamV",  getText(R.string.str_btTeamV).toString()));
    	SetStringValueToButton(R.id.btPic,    settings.getString("btPic",    getText(R.string.str_btPic).toString()));
    	SetStringValueToButton(R.id.btLamp,   settings.getString("btLamp",   getText(R.string.str_btLamp).toString()));
    	SetStringValueToButton(R.id.btSleep,  settings.getString("btSleep",  getText(R.string.str_btSleep).toString()));
    }    
// ================================================== LOAD & SAVE SETTINGS ===========================
 	 public void  LoadSettings(){
	    	
	    	EditText ed;
	    	
	    	SharedPreferences settings = getSharedPreferences(getText(R.string.app_name).toString(), MODE_PRIVATE);	
	    	SetStringValueToEdit(R.id.edAdr1, settings.getString("edAdr1", getText(R.string.str_edAdr1Def).toString()));
	    	SetStringValueToEdit(R.id.edAdr2, settings.getString("edAdr2", getText(R.string.str_edAdr2Def).toString()));
	    	// The flag defaults to true, so address 1 is used on first start.
	    	isAdr1orAdr2 = settings.getBoolean("isAdr1orAdr2", true);
	    	
	    	// Runs after both fields are filled, because GetIPAdress reads the selected field's
	    	// text.
	    	GetIPAdress();
	    	
	    	// Focusing the selected field here happens before onCreate attaches the focus
	    	// listeners, so this call doesn't fire them.
	    	int id = R.id.edAdr1;
	    	if (!isAdr1orAdr2) {	id = R.id.edAdr2;	}
	    	ed = (EditText) findViewById(id);
	    	ed.requestFocus();
	    	
	    }    

 	// ================================================================
	 public void  SaveSettings(){
		 
	 	// Both fields go back to TYPE_NULL before their text is read, which drops any open
	 	// keyboard editing.
	 	ShowHideKbdOnEdit(R.id.edAdr1, true);
	 	ShowHideKbdOnEdit(R.id.edAdr2, true);
		   	
	 	
	 	SharedPreferences settings = getSharedPreferences(getText(R.string.app_name).toString(), MODE_PRIVATE);	
	 	SharedPreferences.Editor sets = settings.edit();
	 	
	 	// Text / EditText
 		sets.putString("edAdr1", GetStringValueFromEdit(R.id.edAdr1));
 		sets.putString("edAdr2", GetStringValueFromEdit(R.id.edAdr2));
 		
 		// Settings
 		sets.putBoolean("isAdr1orAdr2", isAdr1orAdr2);
 		
 		// commit writes synchronously, so the toast below appears only after the values are
 		// stored.
 		sets.commit();
 		
	 	Toast.makeText(this, R.string.str_SettingsSaved, Toast.LENGTH_SHORT).show(); 
	 }

	// ================================================================
	 public void DrawVolume(){
		 // Builds the label. For example, volvalue 45 with volmuting 1 shows "*45", and volvalue
		 // -1 keeps the default text.
		 String volstr = getText(R.string.str_txtVolDef).toString();
		 
			try
			{
			 if (volvalue >= 0) {volstr = Integer.toString(volvalue);}
			 if (volmuting == 1) { volstr = "*"+volstr; };
		 
			 SetStringValueToText(R.id.txtVol, volstr);
			} catch (Exception e) { }
	 }
	// =========================================================================================
	 public void onServerReceive(String msg) {

		 String subStr;
			try
			{
				if (msg != null) {
					 // Fixed positions are expected. For "volume:1:045", index 7 gives the mute
					 // flag 1 and indices 9 to 11 give the volume 45. A reply shorter than 12
					 // characters throws in substring, and the outer catch stops before the
					 // display updates.
					 if (msg.startsWith("volume")) {
						 
						 subStr = msg.substring(7, 8);
						 try
						 {
							 volmuting = Integer.parseInt(subStr);
						 } catch (Exception e) {volmuting = 0;}
						 
						 subStr = msg.substring(9, 12);
						 try
						 {
							 volvalue = Integer.parseInt(subStr);
						 } catch (Exception e) { volvalue=-1; }
						 
						 // A value above 100 leaves the seek bar unchanged, but DrawVolume still
						 // shows the number.
						 if (volvalue <0) {SetSeekbarValue(R.id.sbVol, 0);} else if ((volvalue >= 0) && (volvalue <=100)) {SetSeekbarValue(R.id.sbVol, volvalue);};  
						 
						 DrawVolume();
						 
					 } else if ("done".equals(msg)) { 
						 
						 Toast toast = Toast.makeText (this, R.string.str_CmdDone, Toast.LENGTH_SHORT);
						 Button btEnter  = (Button) findViewById(R.id.btEnter);
						 // Places the toast just below the Enter button, 86 pixels under its
						 // bottom edge.
						 toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, btEnter.getBottom() + 86);
						 toast.show(); 
					 } else if ("close".equals(msg)) { 
						 
						 // -1 and no mute flag make DrawVolume show the default text.
						 volvalue = -1;
						 volmuting = 0;
						 SetSeekbarValue(R.id.sbVol, 0);  
						 DrawVolume()  ;	 
					 }
				 }
				}catch (Exception ex) {} 
	 }
	 
	// ================================================================== 
	 public void ClientSend(String msg) {
		try {
				// The message is encoded with the platform default charset. Any exception from the
				// send is caught and dropped, so a failed send leaves no trace.
				udp_client.SendBytes(inetAdress,CLIENT_PORT, msg.getBytes() );
			} catch (Exception e) {
		  }	
		
	}
//=========================================================================================	
           	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		  super.onCreate(savedInstanceState);
		  // The root view is the custom layout, which inflates activity_main itself. findViewById
		  // therefore only works after this setContentView call.
		  KeyboardDetectRelativeLayout keyboardDetectRelativeLayout = new KeyboardDetectRelativeLayout(this, null);
		  this.setContentView(keyboardDetectRelativeLayout);
	      
		  
		   // Activity Init ---------------------
		  LoadSettings();

		  LoadButtonNames();
		  
	      // Only these buttons get long clicks. onLongClick returns false for any other id.
	      findViewById(R.id.btWin).setOnLongClickListener(this);
	      findViewById(R.id.btVideo).setOnLongClickListener(this);	
	      findViewById(R.id.btTV).setOnLongClickListener(this);	
	      findViewById(R.id.btAudio1).setOnLongClickListener(this);	
	      findViewById(R.id.btAudio2).setOnLongClickListener(this);	
	      findViewById(R.id.btTeamV).setOnLongClickListener(this);	
	      findViewById(R.id.btPic).setOnLongClickListener(this);		
	      findViewById(R.id.btLamp).setOnLongClickListener(this);	
	      findViewById(R.id.btSleep).setOnLongClickListener(this);	
	                 
	      
	      	Button btml  = (Button) findViewById(R.id.btMouseL);
	      	btml.setOnTouchListener(new View.OnTouchListener()
		      	{
	      		@Override
		            public boolean onTouch(View v, MotionEvent event) {	
		            
		            // Down is sent right away. Up is sent only if the release comes within
		            // TICK_MOUSE_TIMEOUT ms of the press, so a longer hold sends no up.
		            if(event.getAction() == MotionEvent.ACTION_DOWN){
			  				ClientSend("key:left_button_down"+mod_suff);
			  				lastTouchTick = System.currentTimeMillis();
		            } 
		            else if(event.getAction() == MotionEvent.ACTION_UP){
		            if ( (System.currentTimeMillis() - lastTouchTick) < TICK_MOUSE_TIMEOUT)
		            {
		  				ClientSend("key:left_button_up"+mod_suff);
		            }

		            }	
		            // Returning false lets the button still handle the touch itself, for example
		            // its pressed state.
		            return false; 
	      		}
	      	});        
	      	
	      	Button btmr  = (Button) findViewById(R.id.btMouseR);
	      	btmr.setOnTouchListener(new View.OnTouchListener()
		      	{
	      		@Override
		            public boolean onTouch(View v, MotionEvent event) {	
		            
		            if(event.getAction() == MotionEvent.ACTION_DOWN){
			  				ClientSend("key:right_button_down"+mod_suff);
			  				lastTouchTick = System.currentTimeMillis();
		            } 
		            else if(event.getAction() == MotionEvent.ACTION_UP){
		            if ( (System.currentTimeMillis() - lastTouchTick) < TICK_MOUSE_TIMEOUT)
		            {
		  				ClientSend("key:right_button_up"+mod_suff);
		            }

		            }	
		            return false; 
	      		}
	      	});      	
	      	
	      // Starts the address field in TYPE_NULL, so it doesn't open the keyboard until a double
	      // tap.
	      ShowHideKbdOnEdit(R.id.edAdr1, true);
	      
	      
	        EditText ed1 = (EditText)findViewById(R.id.edAdr1);
	        ed1.setOnFocusChangeListener(new View.OnFocusChangeListener()
	        {
	            @Override
	            public void onFocusChange(View v, boolean hasFocus)
	            {
	            	// Gaining focus selects address 1 and losing it selects address 2. The volume
	            	// display is then reset, and the newly selected host is asked for its volume.
	            	isAdr1orAdr2 = hasFocus;
	            	GetIPAdress();
		    		if (!hasFocus) { ShowHideKbdOnEdit(v.getId(), true);	    	}
		    		SetSeekbarValue(R.id.sbVol, 0);
		    		SetStringValueToText(R.id.txtVol,getText(R.string.str_txtVolDef).toString());
		    		ClientSend("func:volume_get"+mod_suff);     
	            }
	        });
	        
	        
	        
	        EditText ed2 = (EditText)findViewById(R.id.edAdr2);
	        ShowHideKbdOnEdit(R.id.edAdr2, true);
	        ed2.setOnFocusChangeListener(new View.OnFocusChangeListener()
	        {
	            @Override
	            public void onFocusChange(View v, boolean hasFocus)
	            {
		    		// The second field only hides its keyboard on focus loss. Address selection is
		    		// driven from edAdr1's listener alone.
		    		if (!hasFocus) { ShowHideKbdOnEdit(v.getId(), true);	    	}
	            }
	        });
	        
	        
	        
	        
	        SeekBar seekBar = (SeekBar) findViewById(R.id.sbVol);
	        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
	        {
	            @Override
	            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser)
	            {
	                // While the user drags, only the local label changes. The command is sent
	                // once, when tracking stops.
	                if (fromUser)
	                {
	                	try
	                	{	
                		volvalue = seekBar.getProgress();
                		DrawVolume();
	                	    } catch (Exception e) { }     
	                	
	                }
	            }
	            @Override
	            public void onStartTrackingTouch(SeekBar seekBar) { }
	            @Override
	            public void onStopTrackingTouch(SeekBar seekBar)
	            {                	
                	// The set command carries no suffix, for example "func:volume_set_sb:40".
                	try
                	{	
                String msg;
                msg = Integer.toString(seekBar.getProgress());
                volvalue = seekBar.getProgress();
                ClientSend("func:volume_set_sb:"+msg);  
                DrawVolume();
                	    } catch (Exception e) { }
                    
	            }
	        });
			
		    ScrollView sv = (ScrollView)findViewById(R.id.scrollView1);
		    sv.setOnTouchListener(this);
		  
 			udp_client = new UDP_Client();
 			udp_server = new UDP_Server();
		    
			// The port and the activity reference are set before StartServer, so the server is
			// configured when it starts.
			udp_server.port =	SERVER_PORT;
		 	udp_server.handler_server.activity = this;
			udp_server.StartServer();
		 	

 	} 
           	
	@Override
	protected void onDestroy()
	{
			// Stops both UDP objects before the activity is destroyed.
			udp_server.Stop();
	       udp_client.Stop();
	    super.onDestroy();
	}
	
	
    public void ShowToastAsync(final int msgID)
    {
		try {
			   // The toast is shown from a new thread that prepares its own Looper. Looper.loop()
			   // blocks that thread to serve the toast's queue.
			   Thread t = new Thread() {
			        @Override
			        public void run() {
			               Looper.prepare(); //For Preparing Message Pool for the child Thread
			               Toast.makeText(MainActivity.this, msgID, Toast.LENGTH_LONG).show();
			               Looper.loop(); //Loop in the message queue
			        }
			    };

			    t.start();
		} catch (Exception e){}
    };

	@Override
	protected void onResume() {
		super.onResume(); 
		
		// Keeps the soft keyboard hidden when the activity comes back to the front.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);		
		LoadButtonNames();		
		// If Wi-Fi is off, it is switched on and a notice is shown.
		if (!GetWifiPower()){
			SetWifiPower(true);
			ShowToastAsync(R.string.str_WifiPowerOn);
			// Wi-Fi needs time to connect: the volume request waits 8 s in the message queue, so
			// the main thread isn't blocked.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() { ClientSend("func:volume_get"+mod_suff); }
			}, 8192);
			// Returns early so the immediate volume request below isn't sent while Wi-Fi is still
			// connecting.
			return;
		}		
		ClientSend("func:volume_get"+mod_suff); 
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// ===================================  Options menu   ===========================
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { // получение меню

		getMenuInflater().inflate(R.menu.main, menu);
		return true; 
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	// выбор в меню
		// Returning true marks the item as handled. Unknown items fall through to the superclass.
		switch (item.getItemId()) {
		
			case R.id.action_save_settings:
				SaveSettings();
				break;	
				
			case R.id.action_button_names: // button names
					Intent buttonNamesIntent = new Intent(this, ButtonNames.class);
					// Each caption passes through GetStringValueFromButton and its length check
					// before it goes into the intent.
					buttonNamesIntent.putExtra("btVideo",   GetStringValueFromButton(R.id.btVideo));
					buttonNamesIntent.putExtra("btTV",      GetStringValueFromButton(R.id.btTV));
					buttonNamesIntent.putExtra("btAudio1",  GetStringValueFromButton(R.id.btAudio1));
					buttonNamesIntent.putExtra("btAudio2",  GetStringValueFromButton(R.id.btAudio2));
					buttonNamesIntent.putExtra("btTeamV",   GetStringValueFromButton(R.id.btTeamV));
					buttonNamesIntent.putExtra("btPic",     GetStringValueFromButton(R.id.btPic));
					buttonNamesIntent.putExtra("btLamp",    GetStringValueFromButton(R.id.btLamp));
					buttonNamesIntent.putExtra("btSleep",   GetStringValueFromButton(R.id.btSleep));
				 startActivity(buttonNamesIntent);
				break;	
				
			case R.id.action_send_msg:
				Intent sendMsgIntent = new Intent(this, SendMsgActivity.class);
				sendMsgIntent.putExtra("ip",   currIP);
				startActivity(sendMsgIntent);
				break;			
			
			case R.id.action_about:
				String versionName = "";
				// If the package lookup fails, versionName stays empty and the toast still shows.
				try { versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName; } catch (Exception e) {};
				Toast toast = Toast.makeText(this, getText(R.string.str_about).toString()+" "+versionName+'\r'+'\n'+getText(R.string.str_about_www).toString(), Toast.LENGTH_LONG);
				toast.show(); 
				// A second About tap within 30 s of the previous one also opens the about address
				// in a viewer app. Any failure to start it is ignored.
				if ((System.currentTimeMillis() - lastAboutTick) < 30000) {
					try {
				        Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(getText(R.string.str_about_www).toString()));       
				        startActivity(intent); 
					} catch (Exception e) {} 
				} 
				// Updated on every About tap, so each tap restarts the 30 s window.
				lastAboutTick = System.currentTimeMillis();
				
				
				break;			
			
				
			case R.id.action_exit:
				finish(); 
				break;		
				
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
// =========================================================================
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Coordinates are relative to the touched view, which matches the rectangle computed
		// below.
		x = (int) event.getX();  
	    y = (int) event.getY();
	    
	    switch (event.getAction()) {
		  case MotionEvent.ACTION_DOWN:  
			  int[] enterLoc = new int[2]; 
			  int[] bkspLoc = new int[2];
			  int[] viewLoc = new int[2]; 
			  Button btEnter  = (Button) findViewById(R.id.btEnter);
			  Button btBksp  = (Button) findViewById(R.id.btBksp);
			  btEnter.getLocationOnScreen(enterLoc);
			  btBksp.getLocationOnScreen(bkspLoc);
			  v.getLocationOnScreen(viewLoc);
			  
			  // The rectangle runs from the Enter button's top-left corner to the Backspace
			  // button's bottom-right corner, converted to the view's coordinates. Its top edge
			  // moves down 15 px and its bottom edge moves up 5 px.
			  leftx = enterLoc[0]-viewLoc[0];
			  rightx = bkspLoc[0]+btBksp.getWidth()-viewLoc[0];
			  topy = enterLoc[1]-viewLoc[1] + 15;
			  bottomy = bkspLoc[1]+btBksp.getHeight()-viewLoc[1] - 5;
			  
			  // Only a ScrollView touch inside the rectangle starts a touchpad gesture. Touches
			  // elsewhere scroll as usual.
			  isMoveResolved = (v.getClass() == ScrollView.class) && (y >= topy) && (y <= bottomy) && (x >= leftx) && (x <= rightx) ;

			  // Marks the start of a possible tap. It stays set only if no move event comes before
			  // release.
			  lastTouchTick = System.currentTimeMillis();
			  break;
			  
		  case MotionEvent.ACTION_MOVE:
			  if(isMoveResolved){

				// On the first move, the position is copied before the delta is taken, so the
				// first command reports 0:0.
				if (!wasMove) { 
		  			lastx = x;
		  			lasty = y;
				}	
					// Sends the relative motion. A move from (100,200) to (104,197) sends
					// "mouse:4:-3:3".
					ClientSend("mouse:"+Integer.toString(x-lastx)+":"+Integer.toString(y-lasty)+":3");
					
		  			wasMove = true;
		  			// Clearing the tick cancels the tap, so lifting after a drag sends no click.
		  			lastTouchTick = 0;
		  			lastx = x;
		  			lasty = y;

			  }
			  break;			
			  
		  case MotionEvent.ACTION_UP:
		  case MotionEvent.ACTION_CANCEL: 
			  if(isMoveResolved){
			  // A tick that is still set means the finger never moved. A release within
			  // TICK_MOUSE_TIMEOUT ms counts as a left click, and a longer hold counts as a right
			  // click.
			  if (lastTouchTick != 0){ 
				  if ((System.currentTimeMillis() - lastTouchTick) < TICK_MOUSE_TIMEOUT){// left mouse

					  ClientSend("key:left_button_down"+mod_suff) ;
					  // Blocks the UI thread for 10 ms so that down and up go out as separate
					  // packets in order.
					  SystemClock.sleep(10);
					  ClientSend("key:left_button_up"+mod_suff) ;
				  
				  }else{// right mouse
					  
					 
						  ClientSend("key:right_button_down"+mod_suff) ;
						  SystemClock.sleep(10);
						  ClientSend("key:right_button_up"+mod_suff) ;
				  }
				  lastTouchTick = 0;
			  }
			 }
			 // Reset on both up and cancel, so the next gesture starts clean. The method then
			 // returns false for these events.
			 isMoveResolved = false;
		  	 wasMove = false;   
		      
		  break;		  
		} 
		// True consumes the event, so the scroll view doesn't scroll while the touchpad is in use.
		return isMoveResolved;
	}	
// =========================================================================
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    int action = event.getAction();
	    int keyCode = event.getKeyCode();
	    // The result stays true unless the superclass is called. Both volume keys are therefore
	    // always consumed, and only their ACTION_DOWN sends a command.
	    boolean r = true;
	 
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_VOLUME_UP:
	        if (action == KeyEvent.ACTION_DOWN) {
	        	ClientSend("key:volume_up"+mod_suff);
	        }
	        break; 
	    case KeyEvent.KEYCODE_VOLUME_DOWN:
	        if (action == KeyEvent.ACTION_DOWN) {
	        	ClientSend("key:volume_down"+mod_suff);
	        }
	        break; 
	    
	    default:
	    		// Outside keyboard mode, every other key goes to normal dispatch.
	    		if (isKbdMode) {
	    			
	    		// getCharacters is non-null for multi-character events, and their text is
	    		// forwarded as it is.
	    		String str = event.getCharacters();
	    		if (str != null){
	    			ClientSend("key:"+str+mod_suff);
	    		}else{
	    			// Single keys are forwarded on release only, so each press is sent once.
	    			if (event.getAction() == KeyEvent.ACTION_UP){
		    	    	
		    	        // SPACE and ENTER carry the characters ' ' and '\n', so their codes are
		    	        // checked before the character.
		    	        if (event.getUnicodeChar() == 0 || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER){ 
		    	        	// Any other key with no Unicode character is dropped.
		    	        	if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
		    	        		ClientSend("key:arrow_left"+mod_suff);
		    	        	}else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
		    	        		ClientSend("key:arrow_right"+mod_suff);
		    	        	}else if (keyCode == KeyEvent.KEYCODE_DEL){
		    	        		ClientSend("key:BKSP"+mod_suff);
		    	        	} else if (keyCode == KeyEvent.KEYCODE_SPACE) {
		    	        		ClientSend("key:space_btn"+mod_suff);	
		    	        	} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
		    	        		ClientSend("key:ENTER"+mod_suff);	
		    	        } 		
		    	        }else { 
		    	        	// A key with a character is sent as that character. Pressing "a" sends
		    	        	// "key:a:false:false:false".
		    	        	ClientSend("key:"+(char) event.getUnicodeChar()+ mod_suff );
		    	    	}	    
		    	    }
	    		}
	    		
	    		
	    		} else {
	            // Keys are handled normally when keyboard mode is off.
	            r = super.dispatchKeyEvent(event);
	    		}
	    }
	 
	    return r;
	}	
	// =========================================================================
	public void onClick(View view) {
		int viewID = view.getId();
		
		switch (viewID) {
		case R.id.edAdr1:
		case R.id.edAdr2:
    			// Two clicks within TICK_TIMEOUT ms turn on isKbdShowAlways and switch the field
    			// to text mode. A single click only asks the host for its volume.
    			if ((System.currentTimeMillis() - lastClickTick) < TICK_TIMEOUT) {
    				isKbdShowAlways = true;
    				ShowHideKbdOnEdit(view.getId(), false);
    			}
    			else {ClientSend("func:volume_get"+mod_suff);}
    			
			break;	
			
		case R.id.btWin:

   			ClientSend("key:windows_key"+mod_suff); 
			break;	
			
		case R.id.btAltTab:
			
   			ClientSend("key:browser_favorites"+mod_suff);
			break;		
			
		case R.id.btEsc:
  			
   			ClientSend("key:esc_key"+mod_suff);
			break;	
			
		case R.id.btBksp:
  			
   			ClientSend("key:BKSP"+mod_suff);
			break;			
			
		case R.id.btAltF4:
  			
   			// This button sends its own suffix, with the last flag true, instead of mod_suff.
   			ClientSend("key:F4:false:false:true");
			break;
			
		case R.id.btEnter:
  			
   			ClientSend("key:enter_key"+mod_suff);
			break;			
		
			
		case R.id.btUp:
  			
   			ClientSend("key:arrow_up"+mod_suff);
			break;
			
		case R.id.btLeft:
  			
   			ClientSend("key:arrow_left"+mod_suff);
			break;		
			
		case R.id.btRight:
  			
   			ClientSend("key:arrow_right"+mod_suff);
			break;		
			
		case R.id.btDown:
  			
   			ClientSend("key:arrow_down"+mod_suff);
			break;		
			
			
		case R.id.btPrev:
  			
   			ClientSend("key:previous_track"+mod_suff);
			break;	
			
		case R.id.btPlayPause:
  			
   			ClientSend("key:play_pause"+mod_suff);
			break;						
			
		case R.id.btStop:
  			
   			ClientSend("key:stop"+mod_suff);
			break;	
			
		case R.id.btNext:
  			
   			ClientSend("key:next_track"+mod_suff);
			break;	
			
		case R.id.btMute:
  			
   			ClientSend("key:volume_mute"+mod_suff);
			break;
			
		case R.id.btKbd:
			isKbdShowAlways = false;
			// Keyboard mode routes keys through dispatchKeyEvent. It ends when the layout detects
			// that the keyboard has closed.
			isKbdMode = true;

			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard. HIDE_IMPLICIT_ONLY only affects the hide direction.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

			break;

		case R.id.btPowOff:
			ClientSend("key:shutdown_state"+mod_suff);
			break;

		default:
			break;
		}
 
		// Recorded after every click, whatever the view, so the double-tap window counts from any
		// previous click.
		lastClickTick = System.currentTimeMillis();
    }
    
	@Override
    public boolean onLongClick(View view) {
 
		int viewID = view.getId();
		
		switch (viewID) {
		
		case R.id.btWin:

    		ClientSend("key:explorer_key"+mod_suff);	
			break;			
	

		case R.id.btLamp:

    		ClientSend("key:lamp_key"+mod_suff);
			break;			
	

		case R.id.btSleep:

    		ClientSend("key:sleep_key"+mod_suff);	
			break;			
			
		case R.id.btVideo:

    		ClientSend("key:vid_pl"+mod_suff);	
			break;				
			
		case R.id.btTV:

    		ClientSend("key:tv_pl"+mod_suff);
			break;	
			
		case R.id.btAudio1:

    		ClientSend("key:aud_pl1"+mod_suff);	
			break;		
			
		case R.id.btAudio2:

    		ClientSend("key:aud_pl2"+mod_suff);	
			break;				
			
		case R.id.btPic:

    		ClientSend("key:pic_pl"+mod_suff);
			break;
			
		case R.id.btTeamV:
			
	    	ClientSend("key:team_v"+mod_suff);
	    	Button bt;
	    	bt = (Button) findViewById(R.id.btTeamV);
	    	
	    	// The app launch only happens while the button still shows its default caption. It
	    	// runs only if that package is installed, because the launch intent is null otherwise.
	    	if (getText(R.string.str_btTeamV).toString().equals(bt.getText().toString())){
		    	Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.teamviewer.teamviewer.market.mobile");
		    	if (LaunchIntent != null) {
		    		startActivity(LaunchIntent);
		    	}
	    	}
			break;				
		
	    default:
	    		// Returning false for other views lets normal click handling go on. The handled
	    		// cases return true, which consumes the long press.
	    		return false;

			
		}
		
    // Returning true marks the long press as handled, so no click follows it.
    return true;
        
	}


	 public class KeyboardDetectRelativeLayout extends RelativeLayout {

	        public KeyboardDetectRelativeLayout(Context context, AttributeSet attributeSet){
	            super(context, attributeSet);
	            // Inflates the main layout into this view, so all of the activity's widgets are
	            // its children.
	            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  	      inf.inflate(R.layout.activity_main, this);
	        }

	        @Override 
	        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
	 
	            // A current height greater than the height now offered means the window has
	            // shrunk, which is read as the soft keyboard appearing.
	            if (getHeight() > MeasureSpec.getSize(heightMeasureSpec)){
	            	if (isKbdShowing == false) { isKbdShowing = true;};
	            } else if (isKbdShowing == true){
	            	
	            	isKbdShowing = false;
	  
	            	// When the height returns, the keyboard is treated as hidden and keyboard mode
	            	// ends.
	            	isKbdMode = false;
	  
	    			// Unless a double tap set isKbdShowAlways, both address fields go back to
	    			// TYPE_NULL.
	    			if (!isKbdShowAlways) {
	    	    		  ShowHideKbdOnEdit(R.id.edAdr1, true);
	    	    		  ShowHideKbdOnEdit(R.id.edAdr2, true);
	    			}
	            }
	  
	            // Measuring still runs normally. The code above only updates the flags.
	            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        }
	  }	
	
}
