/*
 * Binds class records into rows of layout_user_item with a heading and three labelled counts. The
 * heading joins grade, class and student count. The counts show students, recommended chants and
 * total chants, each after a string-resource label. Rows are recycled through a ViewClassHolder
 * kept in the row view's tag.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telmevo.net.sound.tae.R;
import telmevo.run.bean.ClassInfo;

import java.util.List;

public class AdpUser extends BaseAdapter {

	private ViewClassHolder viewClassHolder;
	private Context context;
	/**
	 * Held by reference; getCount and getView read it directly on every call.
	 */
	private List<ClassInfo> items;
	
	public AdpUser(Context context, List<ClassInfo> items){
		this.context = context;
		this.items = items;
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
        if(convertView == null){
        	viewClassHolder = new ViewClassHolder();
            convertView = View.inflate(context, R.layout.layout_user_item, null);
            viewClassHolder.text_class_name_sum = (TextView) convertView.findViewById(R.id.tx_class_name_sum);
            viewClassHolder.text_read_num = (TextView) convertView.findViewById(R.id.tx_read_num);
            viewClassHolder.tx_share_num = (TextView) convertView.findViewById(R.id.tx_share_num);
            viewClassHolder.tx_reader_num = (TextView) convertView.findViewById(R.id.tx_reader_num);
            convertView.setTag(viewClassHolder);
        }else{
        	viewClassHolder = (ViewClassHolder) convertView.getTag();
        }
        ClassInfo classInfo = items.get(position);
        // E.g. grade "G3", class "C2" and 40 students give "G3C2  (40人)", with two spaces before
        // the bracket.
        viewClassHolder.text_class_name_sum.setText(classInfo.getGradeName()+classInfo.getClassName()+"  (" + classInfo.getStudentCount() +"人)");
        // The student count appears again here after its label, next to the count already in the
        // heading.
        viewClassHolder.text_read_num.setText(context.getString(R.string.sound_class_lint_read_num) + classInfo.getStudentCount());
        viewClassHolder.tx_share_num.setText(context.getString(R.string.sound_class_lint_share_num) + classInfo.getRecommendChantCount());
        viewClassHolder.tx_reader_num.setText(context.getString(R.string.sound_class_lint_read_sum) + classInfo.getChantCount());
        return convertView;
    }

	class ViewClassHolder{
		public TextView text_class_name_sum, text_read_num, tx_share_num,text_read_sum,tx_reader_num;
	}
	
}
