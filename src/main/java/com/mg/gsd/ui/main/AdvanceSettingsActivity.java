/*
 * Shows a screen of advanced audio options in which four buttons open the same pop-up grid, each
 * with its own list: bit depth, bitrate, sample rate or channel mode. onClick swaps the adapter's
 * labels and reveals menu_layout, and the close button hides it again. A tap on a grid cell stores
 * its position in selectedIndex and redraws the grid. MenuOptionAdapter reads that index back
 * through getSelectedIndex to paint the chosen cell with the highlighted background and white
 * text, and every other cell gray.
 */
package com.mg.gsd.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import d.t.a.model.SerializableModel;
import app.util.CommonHelper;
import com.mg.gsd.R;
import com.my.mylib.view.MYGridView;

import java.util.ArrayList;

public class AdvanceSettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Intent extra key under which start passes the SerializableModel to this screen.
     */
    private static final String ADVANCE_DATA_KEY = "advance_data";
    private MYGridView rateGridView;

    private MenuOptionAdapter optionAdapter;
    private TextView menuTitle;
    /**
     * Static accessor that the inner adapter calls with its outer instance to learn which position
     * to highlight; it returns whatever onItemClick last stored, which is 0 before any tap.
     */
    public static int getSelectedIndex(AdvanceSettingsActivity activity)
    {
        return activity.selectedIndex;
    }
    
    /**
     * Opens this screen with request code 1000, so the caller's onActivityResult sees that code;
     * any exception while building or starting the intent is only printed, and the screen then
     * does not open.
     */
    public static void start(Activity mContext, SerializableModel advanceData)
    {
        try
        {
            Intent lIntent = new Intent(mContext, AdvanceSettingsActivity.class);
            lIntent.putExtra(ADVANCE_DATA_KEY, advanceData);
            mContext.startActivityForResult(lIntent, 1000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Each option list starts with its default entry at index 0, which is also the position
     * highlighted before any tap.
     */
    private String[] bitrates  = {"默认", "320 kpbs","256 kpbs","224 kpbs","192 kpbs","160 kpbs","144 kpbs","128 kpbs","112 kpbs","96 kpbs","80 kpbs","65 kpbs","56 kpbs","48 kpbs","40 kpbs","32 kpbs"};
    private String[] sampleRates = {"默认", "96000HZ","88200HZ","64000HZ","48000HZ","44100HZ","44056HZ","32000HZ","22050HZ","16000HZ","11025HZ","8000HZ","6000HZ"};
    private String[] bitDepths = {"默认", "8位", "16位", "24位", "32位"};
    private String[] channelModes = {"默认", "左声道", "右声道", "立体声"};
    /**
     * Last tapped grid position, shared by all four lists; setItems does not reset it, so tapping
     * the fourth bitrate and then opening the channel list highlights the last of that list's four
     * entries.
     */
    private int selectedIndex = 0;
    @Override
    public void onClick(View view)
    {
        // Each option button sets the menu title, reveals the menu and swaps the list in one pass;
        // any id not listed falls to default and returns.
        switch (view.getId())
        {
            case R.id.audio_bit:
                menuTitle.setText("位深");
                findViewById(R.id.menu_layout).setVisibility(View.VISIBLE);
                optionAdapter.setItems(bitDepths);
                return;
            case R.id.audio_rate:
                menuTitle.setText("音频码率");
                findViewById(R.id.menu_layout).setVisibility(View.VISIBLE);
                optionAdapter.setItems(bitrates);
                return;
            case R.id.audio_sample:
                menuTitle.setText("音频采样率");
                findViewById(R.id.menu_layout).setVisibility(View.VISIBLE);
                optionAdapter.setItems(sampleRates);
                return;
            case R.id.audio_track:
                menuTitle.setText("声道");
                findViewById(R.id.menu_layout).setVisibility(View.VISIBLE);
                optionAdapter.setItems(channelModes);
                return;
            // Hides the menu without touching selectedIndex, so reopening a list shows the last
            // tap still highlighted.
            case R.id.close:
                findViewById(R.id.menu_layout).setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_settings);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle(getString(R.string.title_advance_settings));
        
        // All six clickable views share this activity's onClick, which tells them apart by view
        // id.
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.audio_sample).setOnClickListener(this);
        findViewById(R.id.audio_bit).setOnClickListener(this);
        findViewById(R.id.audio_rate).setOnClickListener(this);
        findViewById(R.id.audio_track).setOnClickListener(this);
        
        menuTitle = findViewById(R.id.menu_title);
        rateGridView = findViewById(R.id.rate_gridview);
        // A fully transparent selector (ARGB 0) hides the grid's own press highlight, so the only
        // visible selection is the background getView paints.
        rateGridView.setSelector(new ColorDrawable(0));
        // The adapter starts with the bitrate list; each option button replaces it when it opens
        // the menu.
        optionAdapter = new MenuOptionAdapter(this, bitrates);
        
        rateGridView.setAdapter(optionAdapter);
        rateGridView.setOnItemClickListener(this);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Stores the tapped position and makes every visible cell rebind, so the old cell loses
        // its highlight and the new one gains it.
        selectedIndex = position;
        optionAdapter.notifyDataSetChanged();
    }
    /**
     * Grid adapter over a list of option labels; it is an inner class so getView can reach the
     * activity's selectedIndex and its color resources.
     */
    public class MenuOptionAdapter extends BaseAdapter
    {
        public LayoutInflater inflater = null;
        public Context context;
        public String[] items;
        /**
         * Copy of the labels that getCount, getItem and getView read; items only keeps the array
         * reference.
         */
        public ArrayList displayItems;
        
        public MenuOptionAdapter(Context mContext, String[] datas)
        {
            context = mContext;
            items = datas;
            displayItems = new ArrayList();
            
            for(int i=0;i<datas.length;i++)
            {
                displayItems.add(datas[i]);
            }
        }
        
        /**
         * The list is cleared and refilled before notifyDataSetChanged, so the grid never sees a
         * mix of old and new labels; an empty array leaves an empty grid.
         */
        public void setItems(String[] items)
        {
            this.items = items;
            displayItems.clear();
            for(int i=0;i<this.items.length;i++)
                displayItems.add(this.items[i]);
            
            notifyDataSetChanged();
        }
        public int getCount()
        {
            return displayItems.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return displayItems.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            // The position doubles as the id, since labels carry no ids of their own.
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A cell is inflated only when the grid offers no recycled view; a recycled cell keeps
            // its old colors, which is why both branches below set background and text color.
            if (convertView == null)
            {
                inflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                convertView = inflater.inflate(R.layout.button_menu_item, null);
            }
            TextView contentBtn = convertView.findViewById(R.id.content_btn);
            contentBtn.setText(CommonHelper.newBuilderFromString("").append(displayItems.get(position)).toString());
            
            if (position == getSelectedIndex(AdvanceSettingsActivity.this))
            {
                contentBtn.setBackgroundResource(R.drawable.button_square_bg1);
                contentBtn.setTextColor(Color.WHITE);
            }
            else
            {
                contentBtn.setBackgroundResource(R.drawable.button_square_gray);
                contentBtn.setTextColor(ContextCompat.getColor(AdvanceSettingsActivity.this, R.color.btnColor));
            }
            
            return convertView;
        }
    }

}
