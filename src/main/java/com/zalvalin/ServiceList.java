/*
 * Loads convenience-service entries from a fixed HTTP endpoint and lists them. PageTask shows a
 * modal progress dialog, then fetches and parses a JSON array into convList off the main thread.
 * Afterwards it binds convList through ServiceListAdapter and dismisses the dialog. The title
 * button opens Main and closes this screen.
 */
package com.zalvalin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalin.adapter.ServiceListAdapter;
import com.zalvalin.http.HttpUntils;
import com.zalvalin.model.Convenience;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**列出便民服务*/
public class ServiceList extends Activity
{

	private ListView listView;
	private ServiceListAdapter serviceListAdapter;
	/**
	 * Written on PageTask's background thread and read in onPostExecute. It is assigned only when
	 * the response holds at least one element, so a null or empty response leaves its earlier
	 * value, which is null on first load.
	 */
	private List<Convenience> convList;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_servicelist);
		initView();
		initData();
	}

	private void initView()
	{
		listView = (ListView) findViewById(R.id.listView);
		TextView title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("便民服务");

		LinearLayout title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{

				Intent i = new Intent(ServiceList.this, Main.class);
				startActivity(i);
				finish();

			}
		});

	}

	private void initData()
	{
		new PageTask(ServiceList.this).execute("");
	}

	class PageTask extends AsyncTask<String, Integer, String>
	{
		private ProgressDialog pdialog;
		private Context context;

		public PageTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params)
		{
			String url = "http://203.0.113.29:8080/jxnhwb/rest/convenience/conv";

			JSONArray jArray = new HttpUntils().httpDataGet(url);

			if (jArray != null && jArray.length() > 0)
			{
				convList = new ArrayList<Convenience>();

				// Each object must give an int ID and strings AppLabel, AppName and
				// AppDownloadUrl, which are trimmed. For three objects where the second lacks
				// AppName, that one throws and is skipped, leaving two entries.
				for (int i = 0; i < jArray.length(); i++)
				{
					Convenience convenience = new Convenience();
					try
					{
						convenience.setID(jArray.getJSONObject(i).getInt("ID"));
						convenience.setAppLabel(jArray.getJSONObject(i)
								.getString("AppLabel").trim());
						convenience.setAppName(jArray.getJSONObject(i)
								.getString("AppName").trim());
						convenience.setAppDownloadUrl(jArray.getJSONObject(i)
								.getString("AppDownloadUrl").trim());

						convList.add(convenience);

					} catch (JSONException e)
					{
						// 跳过格式错误的条目
					}
				}
			}
			// The return value is unused; onPostExecute reads convList directly.
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			pdialog = new ProgressDialog(context);
			pdialog.setTitle("");
			pdialog.setMessage("正在加载,请稍等...");
			pdialog.setIndeterminate(false);
			// Not cancelable, so the dialog stays up until onPostExecute has bound the list.
			pdialog.setCancelable(false);
			pdialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result)
		{
			serviceListAdapter = new ServiceListAdapter(ServiceList.this,
					convList);
			listView.setAdapter(serviceListAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{

			}

			});
			pdialog.dismiss();
		}
	}
}
