/*
 * Shows the relationship strings from R.array.relationship as a list and returns the tapped row's
 * position to the caller under the extra "relationship" with result code 2. The caller turns that
 * position back into text with its own copy of the same array. Leaving through the back icon
 * finishes without a result.
 */
package com.lorsazo.timetable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsazo.util.StatusBarUtil;

public class RegisterRelationshipActivity extends Activity {
    ListView register_relationship_listview;


    private TextView title_textView;

    private RelativeLayout left_imageview;
    private TextView right_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_relationship_activity);

        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout layout_main = (LinearLayout) findViewById(R.id.layout_main);
            StatusBarUtil.setStatusBar(this, layout_main);
        }
        initView();
        initTopBar();

    }

    public void initTopBar() {
        right_textview = (TextView) findViewById(R.id.right_tx);
        left_imageview = (RelativeLayout) findViewById(R.id.left_ic);
        left_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller receives Activity.RESULT_CANCELED and keeps its
                // current relationship.
                finish();
            }
        });


        //初始化title
        right_textview.setVisibility(View.GONE);
        title_textView = (TextView) findViewById(R.id.title);
        title_textView.setText("我和孩子的关系");

    }

    private void initView() {
        register_relationship_listview = (ListView) findViewById(R.id.register_relationship_listview);
        String[] relationshipStrings = getResources().getStringArray(R.array.relationship);
        // Row positions follow this array's order exactly; that position is what gets returned.
        ArrayAdapter<String> relationshipAdapter = new ArrayAdapter<String>(this, R.layout.item_relationship, relationshipStrings);
        register_relationship_listview.setAdapter(relationshipAdapter);

        register_relationship_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                //返回数据
                Intent intent = RegisterRelationshipActivity.this.getIntent();
                // The row position is the result, e.g. tapping the third row sends 2; the
                // launching intent is reused as the result data.
                intent.putExtra("relationship", arg2);
                // Result code 2 is what RegisterMessageActivity checks, together with request code
                // 2, before applying the choice.
                RegisterRelationshipActivity.this.setResult(2, intent);//2:关系
                finish();
            }

        });

    }


}
