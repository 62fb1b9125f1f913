/*
 * Lists eight articles, each an image with a title, and opens ArticleActivity with the tapped
 * article's title and text. Titles and bodies come from the string-array resources titles and
 * articles, paired by index with the eight drawables. initData builds listdata once in onCreate;
 * the adapter and the click listener both read from it.
 */
package com.renratix.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetia.XDAPI;

import java.util.ArrayList;
import java.util.List;

public class TabTwoActivity extends BaseActivity {

	private Context mAppContext;
	private List<Entity> listdata;
	private ListView listView;
	 
	/**
	 * initData's loop runs over this array, so the titles and articles resources need at least
	 * eight entries each; any extra entries are not shown.
	 */
	private int[] image_ids = new int[] { 
			R.drawable.page_1,
			R.drawable.page_2,
			R.drawable.page_3,
			R.drawable.page_4,
			R.drawable.page_5,
			R.drawable.page_6,
			R.drawable.page_7,
			R.drawable.page_8
	};

	private LayoutInflater inflater;

	private String[] titles;
	private String[] articles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_2);

		mAppContext = this;
		inflater = LayoutInflater.from(mAppContext);
		listView = (ListView) findViewById(R.id.list_2);
		// The listener is attached before initData runs, which is fine because it reads listdata
		// only when a row is clicked.
		listView.setOnItemClickListener(onItemClickListener);

		initData();

		layoutInflater = LayoutInflater.from(mAppContext);

	}

	public void initData() {
		listdata = new ArrayList<Entity>();
		titles = getResources().getStringArray(R.array.titles);
		articles = getResources().getStringArray(R.array.articles);
		for (int i = 0; i < image_ids.length; i++) {
			Entity entity = new Entity();
			entity.res_id = image_ids[i];
			entity.title = titles[i];
			entity.article = articles[i];
			listdata.add(entity);
		}
		listView.setAdapter(new MyBaseAdapter());
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Title and body are passed as extras under the keys "title" and "article".
			Intent intent = new Intent(mAppContext, ArticleActivity.class);
			intent.putExtra("title", listdata.get(position).title);
			intent.putExtra("article", listdata.get(position).article);
			startActivity(intent);
		}
	};

	public class Entity {
		int res_id;
		String title;
		String article;
	}

	public class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

	public class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// A row view is inflated only when no recycled view is passed in; its holder is kept
			// in the tag so findViewById runs once per view.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.layout_list_item_1, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.textView = (TextView) convertView
						.findViewById(R.id.discretion_1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both views are rebound on every call, because a recycled row still shows another
			// position's image and title.
			holder.imageView.setImageResource(listdata.get(position).res_id);
			holder.textView.setText(listdata.get(position).title);
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When XDAPI.inspect() is true, Back is consumed here and left to onKeyUp; otherwise it
		// opens the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && XDAPI.inspect()) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog(mAppContext);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && XDAPI.inspect()) {
			return XDAPI.onBackPress();
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

}
