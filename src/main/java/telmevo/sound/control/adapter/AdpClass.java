/*
 * Binds class records into rows of layout_user_class_item showing the class name and two labelled
 * counts. A flag fixed at construction decides whether the grade name is joined in front of the
 * class name. Rows are recycled through a ViewClassHolder kept in the row view's tag.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telmevo.net.sound.tae.R;
import telmevo.run.bean.ClassInfo;

import java.util.ArrayList;

public class AdpClass extends BaseAdapter {

	private ViewClassHolder viewClassHolder;
	private Context context;
	/**
	 * Set only in the constructor, so it applies to every row alike.
	 */
	private boolean isShow;
	private ArrayList<ClassInfo> items;
	
	public AdpClass(Context context, ArrayList<ClassInfo> items, boolean isShow){
		this.context = context;
		this.items = items;
		this.isShow = isShow;
	}
	
	@Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId is always 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final ClassInfo entity = items.get(position);
        if(convertView == null){
        	viewClassHolder = new ViewClassHolder();
            convertView = View.inflate(context, R.layout.layout_user_class_item, null);
            viewClassHolder.text_class_name = (TextView) convertView.findViewById(R.id.tx_class_name);
            viewClassHolder.text_read_num = (TextView) convertView.findViewById(R.id.tx_class_read_num);
            viewClassHolder.text_read_sum = (TextView) convertView.findViewById(R.id.tx_class_read_sum);
            convertView.setTag(viewClassHolder);
        }else{
        	viewClassHolder = (ViewClassHolder) convertView.getTag();
        }
        // isShow prefixes the class name with its grade
        if(isShow) {
        	// Joined with no separator: grade "G3" and class "C2" give "G3C2".
        	viewClassHolder.text_class_name.setText(entity.getGradeName()+entity.getClassName());
        }else {
        	viewClassHolder.text_class_name.setText(entity.getClassName());
        }
        Resources rs = context.getResources();
        // Each count follows its string-resource label; e.g. 30 students gives the label text
        // followed directly by "30".
        viewClassHolder.text_read_num.setText(rs.getString(R.string.sound_class_lint_read_num) + entity.getStudentCount());
        viewClassHolder.text_read_sum.setText(rs.getString(R.string.sound_class_lint_read_sum) +entity.getChantCount());
        return convertView;
    }
	
	class ViewClassHolder{
		public TextView text_class_name, text_read_num, text_read_sum;
	}

}
