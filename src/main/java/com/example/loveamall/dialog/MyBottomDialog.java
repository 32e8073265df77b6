/*
 * A bottom-anchored dialog that walks the user through province, then city, county and street,
 * using an AddressProvider and showing one level at a time in a list. setSelectorDAta must be
 * called before any row is tapped, because select uses the provider. It loads the provinces and
 * keeps them as the list to reset to. Each tap in select records that level, clears the deeper
 * ones and asks for the next level. showItems fills the list and title, or ends the selection when
 * a level comes back empty. finishSelection reports the chosen path to the listener and returns to
 * provinces.
 */
package com.example.loveamall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.loveamall.utils.DensityUtils;

import java.util.List;

import chihane.jdaddressselector.AddressProvider;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public class MyBottomDialog extends Dialog {

    private final TextView titleText;
    private final ArrayAdapter<String> adapter;
    private AddressProvider provider;
    private OnAddressSelectedListener listener;
    /**
     * Kept so finishSelection can return to the top level after each completed or cut-short
     * selection.
     */
    private List<Province> provinces;
    /**
     * The level currently shown, in the same order as the adapter rows, so a clicked position maps
     * straight back to its Province, City, County or Street object.
     */
    private List<?> items;
    private Province province;
    private City city;
    private County county;

    public MyBottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleText = new TextView(context);
        int padding = DensityUtils.dp2px(context, 12);
        titleText.setPadding(padding, padding, padding, padding);
        titleText.setText("请选择");
        layout.addView(titleText);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(items.get(position));
            }
        });
        // The list has a fixed height of 300dp, so with the window's WRAP_CONTENT height the
        // dialog stays the same size whatever the level's item count.
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 300)));
        setContentView(layout);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The provinces replace the list only when the provider calls send; until then the list is
     * empty and no row can be tapped.
     */
    public void setSelectorDAta(AddressProvider provider) {
        this.provider = provider;
        provider.provideProvinces(new AddressProvider.AddressReceiver<Province>() {
            @Override
            public void send(List<Province> data) {
                provinces = data;
                showItems(data);
            }
        });
    }

    private void select(Object item) {
        if (item instanceof Province) {
            province = (Province) item;
            // A new province clears city and county, so the title and the final callback never mix
            // levels from an earlier path.
            city = null;
            county = null;
            provider.provideCitiesWith(province.id, new AddressProvider.AddressReceiver<City>() {
                @Override
                public void send(List<City> data) {
                    showItems(data);
                }
            });
        } else if (item instanceof City) {
            city = (City) item;
            county = null;
            provider.provideCountiesWith(city.id, new AddressProvider.AddressReceiver<County>() {
                @Override
                public void send(List<County> data) {
                    showItems(data);
                }
            });
        } else if (item instanceof County) {
            county = (County) item;
            // A county triggers the street lookup; a county whose street list is empty ends the
            // selection with street null, through showItems.
            provider.provideStreetsWith(county.id, new AddressProvider.AddressReceiver<Street>() {
                @Override
                public void send(List<Street> data) {
                    showItems(data);
                }
            });
        } else {
            // Anything that is not a province, city or county is treated as a street, the last
            // level, which ends the selection.
            finishSelection((Street) item);
        }
    }

    private void showItems(List<?> data) {
        // An empty or null level ends the selection with whatever has been chosen so far. For
        // example, a county with no streets reports province, city, county and a null street.
        if (data == null || data.isEmpty()) {
            finishSelection(null);
            return;
        }
        // items must be replaced before the adapter rows, or a tap would index into the previous
        // level's list.
        items = data;
        adapter.clear();
        for (Object item : data) {
            adapter.add(nameOf(item));
        }
        // The title lists the chosen names, then the prompt. With province "A" and city "B" chosen
        // it reads "A B 请选择".
        StringBuilder title = new StringBuilder();
        for (Object chosen : new Object[]{province, city, county}) {
            if (chosen != null) {
                title.append(nameOf(chosen)).append(' ');
            }
        }
        titleText.setText(title.append("请选择"));
    }

    private void finishSelection(Street street) {
        // Nothing is reported when no province was chosen, for example when the province list
        // itself came back empty.
        if (listener != null && province != null) {
            listener.onAddressSelected(province, city, county, street);
        }
        province = null;
        city = null;
        county = null;
        // The non-empty check keeps showItems from taking its empty branch here, which would call
        // finishSelection again and recurse.
        if (provinces != null && !provinces.isEmpty()) {
            showItems(provinces);
        }
    }

    /**
     * Any item that is not a Province, City or County is cast to Street, so an unexpected type
     * throws ClassCastException.
     */
    private static String nameOf(Object item) {
        if (item instanceof Province) {
            return ((Province) item).name;
        } else if (item instanceof City) {
            return ((City) item).name;
        } else if (item instanceof County) {
            return ((County) item).name;
        }
        return ((Street) item).name;
    }
}
