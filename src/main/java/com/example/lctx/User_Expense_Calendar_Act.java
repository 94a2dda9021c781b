/*
 * Shows the expense calendar layout and adds no behaviour beyond inflating that view.
 */
package com.example.lctx;

import android.app.Activity;
import android.os.Bundle;

/*用户的消费记录日历
 * 
 */
public class User_Expense_Calendar_Act extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expense_calendar);
	}
}
