/*
 * Shows class records as rows of option_item_double, each a checkbox beside the grade and class
 * name. Selection lives in a boolean array shared with the caller. getView reads a row's flag into
 * its checkbox, and a click flips that flag and refreshes the list.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import telmevo.net.sound.tae.R;
import telmevo.run.bean.ClassInfo;

import java.util.ArrayList;

public class CommDefaultBoolCheckAdapter extends BaseAdapter {

	private HandlerView handlerView;
	private Context context;
	private ArrayList<ClassInfo> list;
	private boolean[] checks;
	
	/**
	 * checks is kept by reference and indexed by position, so it needs at least list.size() entries
	 */
	public CommDefaultBoolCheckAdapter(Context context, ArrayList<ClassInfo> list, boolean[] checks){
		this.context = context;
		this.list = list;
		this.checks = checks;
	}
	
	@Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id; getItem returns the record itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final ClassInfo entity = list.get(position);
    	boolean isTrue = checks[position];
    	if(convertView == null){
            handlerView = new HandlerView();
            convertView = View.inflate(context, R.layout.option_item_double, null);
            handlerView.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            handlerView.text_title = (TextView) convertView.findViewById(R.id.tx_name);
            convertView.setTag(handlerView);
        }else{
            handlerView = (HandlerView) convertView.getTag();
        }
		handlerView.checkBox.setChecked(isTrue);
        // toggles the shared selection array, which callers read back
        handlerView.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// E.g. with checks {false, true}, a click on row 0 gives {true, true}; the refresh
            	// then redraws all rows from the array.
            	checks[position] = !checks[position];
                notifyDataSetChanged();
            }
        });
        // Grade and class are joined with no separator.
        handlerView.text_title.setText(entity.getGradeName()+entity.getClassName());
    	return convertView;
    }
    
	public class HandlerView{
		CheckBox checkBox;
		TextView text_title;
	}
}
