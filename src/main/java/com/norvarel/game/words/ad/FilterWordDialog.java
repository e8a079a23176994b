/*
 * Custom dislike dialog for the ad SDK that lists an ad's filter words as centred text rows. The
 * constructor flattens nested option trees into a flat list of leaf words once. FilterWordAdapter
 * reads that list, and a tap dismisses the dialog and then passes the tapped word to the
 * registered listener. onCreate finds the list by the same id that getTTDislikeListViewIds
 * reports, and that id must exist in the layout returned by getLayoutId.
 */
package com.norvarel.game.words.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.norvarel.game.words.R;
import com.qtt.perfmonitor.trace.core.MethodBeat;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 文件描述：自定义弹出dislike框
 */

public class FilterWordDialog extends TTDislikeDialogAbstract {

    /**
     * Holds leaf words only, in depth-first order; it is built once in the constructor and never
     * reassigned.
     */
    final List<FilterWord> filterWords;
    private OnFilterWordClickListener listener;

    public FilterWordDialog(@NonNull Context context,List<FilterWord> filterWords) {
        super(context);
        MethodBeat.i(840);
        this.filterWords = flattenWords(filterWords);
        MethodBeat.o(840);
    }

    /**
     * Optional; if no listener is set, a tap only dismisses the dialog.
     */
    public void setListener(OnFilterWordClickListener listener) {
        this.listener = listener;
    }

    /**
     * 将secondOptions展平
     * @param filterWords  过滤项
     * @return  抹平的过滤项
     */
    private List<FilterWord> flattenWords(List<FilterWord> filterWords){
        MethodBeat.i(841);
        // A word with second options is replaced by its own flattened options, so [A, B{B1, B2}]
        // yields [A, B1, B2] and B itself never appears. A null input gives an empty list.
        List<FilterWord> words = new ArrayList<>();
        if(filterWords!=null){
            for(FilterWord word : filterWords){
                if(word.hasSecondOptions()){
                    words.addAll(flattenWords(word.getOptions()));
                }else{
                    words.add(word);
                }
            }
        }
        MethodBeat.o(841);
        return words;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MethodBeat.i(842);
        super.onCreate(savedInstanceState);
        // The lookup by id fails unless R.id.lv_dislike_custom exists in the layout from
        // getLayoutId.
        TTDislikeListView listView =  findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterWordAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodBeat.i(874);
                // The dialog is dismissed before the callback runs, so the listener always sees it
                // already closed.
                dismiss();
                if(listener!=null){
                    FilterWord word = null;
                    // If the item lookup or the cast throws, the error is swallowed and the
                    // listener is still called, with null.
                    try{
                        word = (FilterWord) parent.getAdapter().getItem(position);
                    }catch (Throwable ignore){
                    }
                    listener.onFilterWordClick(word);
                }
                MethodBeat.o(874);
            }
        });
        MethodBeat.o(842);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[] {R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // No custom layout params are supplied for the dialog.
        return null;
    }

    public interface OnFilterWordClickListener{
        void onFilterWordClick(FilterWord word);
    }

    class FilterWordAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            MethodBeat.i(876);
            int count = filterWords==null ? 0: filterWords.size();
            MethodBeat.o(876);
            return count;
        }

        @Override
        public Object getItem(int position) {
            MethodBeat.i(877);
            Object obj = filterWords==null? null : filterWords.get(position);
            MethodBeat.o(877);
            return obj;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, since filter words carry no numeric id here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MethodBeat.i(878);
            FilterWord word = (FilterWord) getItem(i);
            // A new TextView is built on every call and the recycled view argument is ignored, so
            // rows are rebuilt each time they are shown.
            TextView textView = new TextView(getContext());
            textView.setPadding(40,40,40,40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(word.getName());
            MethodBeat.o(878);
            return textView;
        }
    }
}
