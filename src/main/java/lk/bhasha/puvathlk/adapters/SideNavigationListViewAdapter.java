/*
 * Fills each drawer row, reusing or inflating the row layout, with the category's name in the
 * language AppHandler reports as selected.
 */
package lk.bhasha.puvathlk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.model.NewsCategory;
import lk.bhasha.puvathlk.utill.AppHandler;

/**
 * Drawer rows: each category's name in the selected language.
 */
public class SideNavigationListViewAdapter extends ArrayAdapter<NewsCategory.Categories> {

    public SideNavigationListViewAdapter(Context context, int resource, List<NewsCategory.Categories> categories) {
        super(context, resource, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView avoids inflating a row on every scroll. The name is set on every
        // call, so a recycled row never keeps its old text.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.component_side_navigation_row, parent, false);
        NewsCategory.Categories category = getItem(position);
        String name;
        // Only "en" and "si" pick their own names. Any other code, "ta" included, falls to the
        // Tamil name.
        switch (AppHandler.getSelelctedLanguage(getContext())) {
            case "en":
                name = category.getNameEn();
                break;
            case "si":
                name = category.getNameSi();
                break;
            default:
                name = category.getNameTa();
        }
        ((TextView) view.findViewById(R.id.txt_category_name)).setText(AppHandler.getString(getContext(), name));
        return view;
    }
}
