/*
 * Warns that two maintenance projects cannot coexist and offers one button for each project.
 * initView orders the buttons by comparing the first project's name with the name passed to the
 * constructor. It then fills the tips template's {project_name_two} and {project_name_one}
 * placeholders and colours each inserted name. Button taps go to listeners that must be registered
 * through the two setters before the user taps.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.MaintainNotCoExist;

public class MaintainNoConExistDialog extends Dialog implements View.OnClickListener {

    private TextView tv_tips;
    private TextView tv_project_name1, tv_project_name2;
    private MaintainNotCoExist maintainNotCoExist;
    private SpannableStringBuilder spannableStringBuilder;
    private ProjectName1Listener projectName1ClickListener;
    private ProjectName2Listener projectName2ClickListener;
    /**
     * Name of the project already chosen; when it equals project_name_one that project gets the
     * first button, otherwise the names are swapped.
     */
    private String beforeProjectName;

    public MaintainNoConExistDialog(Context context, MaintainNotCoExist maintainNotCoExist, String str) {
        super(context, R.style.skuDialog);
        this.maintainNotCoExist = maintainNotCoExist;
        this.beforeProjectName = str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_maintain_not_conexist);

        initView();
    }

    private void initView() {
        tv_tips = findViewById(R.id.tv_tips);
        tv_project_name1 = findViewById(R.id.tv_project_name1);
        tv_project_name2 = findViewById(R.id.tv_project_name2);

        tv_project_name1.setOnClickListener(this);
        tv_project_name2.setOnClickListener(this);

        if (maintainNotCoExist != null) {
            if (maintainNotCoExist.project_name_one.equals(beforeProjectName)) {
                tv_project_name1.setText(maintainNotCoExist.project_name_one);
                tv_project_name2.setText(maintainNotCoExist.project_name_two);
            } else {
                tv_project_name1.setText(maintainNotCoExist.project_name_two);
                tv_project_name2.setText(maintainNotCoExist.project_name_one);
            }

            //项目2存在时，{项目2}的起始下标
            int index = maintainNotCoExist.tips.indexOf("{");
            //项目2的长度
            int length = maintainNotCoExist.project_name_two.length();
            //替换{项目2}后，{项目1}的起始下标
            String strNew = maintainNotCoExist.tips.replace("{project_name_two}", maintainNotCoExist.project_name_two);
            // Positions are taken in order because each replacement shifts the text after it. For
            // tips "Item {project_name_two} conflicts with {project_name_one}" and names "Oil" and
            // "Filter", index is 5; after the first replacement the text is "Item Oil conflicts
            // with {project_name_one}", so index_1 is 24. The first span then covers 5 to 8
            // ("Oil") and the second covers 24 to 30 ("Filter"). This assumes the project_name_two
            // placeholder is the first '{' in the template.
            int index_1 = strNew.indexOf("{");
            //项目1的长度
            int length_1 = maintainNotCoExist.project_name_one.length();

            strNew = strNew.replace("{project_name_one}", maintainNotCoExist.project_name_one);

            spannableStringBuilder = new SpannableStringBuilder(strNew);

            // Both names are coloured only when each placeholder brace was found; otherwise the
            // filled text is shown uncoloured. Lengths are never negative, so only the indexes
            // decide.
            if (index >= 0 && length >= 0 && index_1 >= 0 && length_1 >= 0) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff8400"));
                spannableStringBuilder.setSpan(foregroundColorSpan, index, index + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#3397e7"));
                spannableStringBuilder.setSpan(foregroundColorSpan1, index_1, index_1 + length_1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            tv_tips.setText(spannableStringBuilder);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_project_name1:
                // Each tap calls its listener directly and leaves the dialog open, so both setters
                // must be called before the dialog is shown.
                projectName1ClickListener.onClick();
                break;

            case R.id.tv_project_name2:
                projectName2ClickListener.onClick();
                break;
        }
    }

    public void setOnProjectName1Listener(ProjectName1Listener projectName1ClickListener) {
        this.projectName1ClickListener = projectName1ClickListener;
    }

    public void setOnProjectName2Listener(ProjectName2Listener projectName2ClickListener) {
        this.projectName2ClickListener = projectName2ClickListener;
    }

    public interface ProjectName1Listener {
        void onClick();
    }

    public interface ProjectName2Listener {
        void onClick();
    }
}
