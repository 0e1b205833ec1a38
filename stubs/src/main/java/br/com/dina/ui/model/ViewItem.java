// Stand-in for the UITableView library's ViewItem (br.com.dina.ui), which no registry serves.
package br.com.dina.ui.model;

import android.view.View;

/**
 * A row of a UITableView made of a ready view.
 */
public class ViewItem {

	private View view;

	public ViewItem(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
