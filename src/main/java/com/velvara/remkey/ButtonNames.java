/*
 * Shows an editor for eight button captions, filling each field from the launching intent's extra
 * and, when the save button is clicked, writing every field back to shared preferences under the
 * same key names. The extra keys and the preference keys must stay identical, because each caption
 * goes out and comes back under one name.
 */
package com.velvara.remkey;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class ButtonNames extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_button_names);
		
		// Each getStringExtra call yields null when the caller left that key out.
		Intent intent = getIntent();

		SetStringValueToEdit(R.id.edVideo, intent.getStringExtra("btVideo"));
		SetStringValueToEdit(R.id.edTV, intent.getStringExtra("btTV"));
		SetStringValueToEdit(R.id.edAudio1, intent.getStringExtra("btAudio1"));
		SetStringValueToEdit(R.id.edAudio2, intent.getStringExtra("btAudio2"));
		SetStringValueToEdit(R.id.edTeamV, intent.getStringExtra("btTeamV"));
		SetStringValueToEdit(R.id.edPic, intent.getStringExtra("btPic"));
		SetStringValueToEdit(R.id.edLamp, intent.getStringExtra("btLamp"));
		SetStringValueToEdit(R.id.edSleep, intent.getStringExtra("btSleep"));
	}
	
	/**
	 * The view must exist in the layout set in onCreate; otherwise findViewById returns null and
	 * getText throws.
	 */
	public String GetStringValueFromEdit(int edResID)
	{
		EditText ed = (EditText) findViewById(edResID);
		return ed.getText().toString();
	}
	
	public void SetStringValueToEdit(int edResID, String val)
	{
		EditText ed = (EditText) findViewById(edResID);
		ed.setText(val);
	}
	public void SaveButtonNames()
	{
		// The preferences file is named after the app_name string, so readers must open it by that
		// same name. MODE_PRIVATE keeps it private to the app.
		SharedPreferences settings = getSharedPreferences(getText(R.string.app_name).toString(), MODE_PRIVATE);
		SharedPreferences.Editor sets = settings.edit();
	
		sets.putString("btVideo", GetStringValueFromEdit(R.id.edVideo));
		sets.putString("btTV", GetStringValueFromEdit(R.id.edTV));
		sets.putString("btAudio1", GetStringValueFromEdit(R.id.edAudio1));
		sets.putString("btAudio2", GetStringValueFromEdit(R.id.edAudio2));
		sets.putString("btTeamV", GetStringValueFromEdit(R.id.edTeamV));
		sets.putString("btPic", GetStringValueFromEdit(R.id.edPic));
		sets.putString("btLamp", GetStringValueFromEdit(R.id.edLamp));
		sets.putString("btSleep", GetStringValueFromEdit(R.id.edSleep));

		// commit writes synchronously on this thread before the toast appears.
		sets.commit();
		
		Toast.makeText(this, R.string.str_SettingsSaved, Toast.LENGTH_SHORT).show();
	}
	
	public void onClick(View v)
	{
		// Only the save button is handled; clicks from any other view have no effect.
		switch (v.getId())
		{
		case R.id.btSaveButtonNames:
			SaveButtonNames();
			break;
		}
	}
}
