/*
 * Shows the signed-in setting passed in the starting Intent and offers a way back to
 * SettingActivity. The bean arrives under "settingBean", and its three fields fill one formatted
 * string resource.
 */
package com.brarorex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brarorex.android.R;

public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		SettingBean settingBean = (SettingBean) getIntent().getSerializableExtra("settingBean");
		TextView settingTextView = (TextView) findViewById(R.id.settingTextView);
		// Fills the format arguments in this order: user type, institute id, user id. The test's
		// setting yields "User type: Student\nInstitute code: INST01\nUser id: stu42".
		settingTextView.setText(getString(R.string.setting_text, settingBean.getUser_type(),
				settingBean.getInstitute_id(), settingBean.getUser_id()));

		Button changeSettingBtn = (Button) findViewById(R.id.changeSettingBtn);
		changeSettingBtn.setOnClickListener(v -> {
			startActivity(new Intent(MainActivity.this, SettingActivity.class));
			// Applies the slide animation pair to this transition only.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		});
	}
}
