/*
 * Shows a vertical list of constellations for single choice and returns the chosen row to the
 * caller. Selection lives in the adapter's int state array, where 1 marks the selected row. Row
 * taps reset the array so only one entry is 1, and onResume pre-selects a row from the "position"
 * extra. Saving scans the displayed rows for a true tag and returns that adapter position under
 * "data" with result code 8220, or toasts when nothing is chosen.
 */
package com.dm.xlj.ui.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.xlj.R;
import com.dm.xlj.adapter.ConstellationRecyclerAdapter;
import com.dm.xlj.base.BaseActivity;

/**
 * 星座
 */
public class ConstellationActivity extends BaseActivity implements ConstellationRecyclerAdapter.OnItemClickListener {

    private ImageView left_title_back;
    private TextView right_title_text;
    private TextView normal_title_text;
    private ConstellationRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Result code the caller must match when reading the choice.
     */
    private int resultcode = 8220;

    @Override
    public int getLayoutID() {
        return R.layout.activity_constellation;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        right_title_text = (TextView) findViewById(R.id.right_title_text);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ConstellationRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        right_title_text.setText("保存");
    }

    @Override
    public void getData() {

        normal_title_text.setText(getIntent().getStringExtra("title"));

    }

    @Override
    public void initEvent() {
        adapter.setOnItemClickListener(this);
        left_title_back.setOnClickListener(this);
        right_title_text.setOnClickListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is 1-based and must parse as a decimal integer; "0", a missing value or an
        // empty value selects nothing.
        final String position = getIntent().getStringExtra("position");
        if(!TextUtils.isEmpty(position)){

            // Posted to the RecyclerView so the update runs on the UI thread after the current
            // pass, with the adapter already attached.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {

                    if (Integer.parseInt(position) > 0) {

                        // Converts the 1-based value to an index, e.g. position "3" marks state[2]
                        // and refreshes only that row.
                        adapter.getState()[Integer.parseInt(position) - 1] = 1;
                        adapter.notifyItemChanged(Integer.parseInt(position) - 1);
                    }
                }
            });
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            case R.id.right_title_text:
                boolean hasChoice = false;
                int postion = 0;

                // Only rows currently attached to the RecyclerView are examined; if several carry
                // a true tag, the last one scanned wins.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    TextView tv = (TextView) recyclerView.getChildAt(i).findViewById(R.id.tv);
                    if (tv.getTag() == null) {

                    } else {

                        if ((boolean) tv.getTag()) {
                            hasChoice = true;
                            postion = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
                        }
                    }
                }
                Intent intent = new Intent();
                if (hasChoice) {
                    // Returns the 0-based adapter position, one less than the 1-based "position"
                    // extra this screen accepts.
                    intent.putExtra("data", postion);
                    setResult(resultcode, intent);
                    finish();
                } else {
                    Toast.makeText(this,"星座选择不能为空",Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }


    @Override
    public void OnItemClick(ConstellationRecyclerAdapter.ViewHolder viewHolder, int position, int[] state) {
        // Clears every entry before marking the tapped one, so at most one row is selected;
        // notifyDataSetChanged rebinds all rows so the old highlight goes away.
        for (int i = 0; i < state.length; i++) {
            state[i]=0;
        }
        state[position]=1;

        adapter.notifyDataSetChanged();
    }
}
