/*
 * Needs both the WidgetData text and the serialized Widget, and closes if either is missing.
 * EntityParser turns the data into a title and a list of Row objects. The list shows row titles in
 * the same order, so a tap picks rows.get(position). That row and the Widget are then passed to
 * TableDetails.
 */
package com.peldelin.u33707p58546.embedded.TablePlugin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelin.u33707p58546.AppBuilderModule;
import com.peldelin.u33707p58546.R;
import com.peldelin.u33707p58546.Widget;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a table's title and its rows from the "WidgetData" extra; a tapped row opens its page in
 * TableDetails.
 */
public class TablePlugin extends AppBuilderModule {

	@Override
	public void create() {
		setContentView(R.layout.table_main);

		String data = getIntent().getStringExtra("WidgetData");
		final Widget widget = (Widget)getIntent().getSerializableExtra("Widget");
		if(data == null || widget == null) {
			finish();
			return;
		}
		// Each table gets its own folder named by its order; a widget with order 3 gets
		// <cache>/table-3. mkdirs does nothing when the folder already exists.
		new File(widget.getCachePath() + "/table-" + widget.getOrder()).mkdirs();

		EntityParser parser = new EntityParser(data);
		// parse() must run before getItems and getTitle read the results.
		parser.parse();
		final ArrayList<Row> rows = parser.getItems();
		ArrayList<String> titles = new ArrayList<String>();
		for(Row row : rows) {
			titles.add(row.getTitle());
		}

		((TextView)findViewById(R.id.tableTitle)).setText(parser.getTitle());
		ListView list = (ListView)findViewById(R.id.tableList);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TablePlugin.this, TableDetails.class);
				// Row is Serializable, so it travels as an extra, and the Widget is passed along
				// with it.
				intent.putExtra("item", rows.get(position));
				intent.putExtra("Widget", widget);
				startActivity(intent);
			}
		});
	}
}
