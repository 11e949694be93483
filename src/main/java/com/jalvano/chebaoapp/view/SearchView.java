/*
 * A search bar that inflates its own layout and reports user actions to an optional
 * SearchViewCallback. Each edit of the text field is forwarded through onTextChange. The keyboard
 * search key and the search action both submit the typed text, or the hint when the field is
 * empty, through onSearch after hiding the keyboard, and the back icon reports onCancel. A tag
 * label can stand in place of the edit field; tapping the tag or the container brings the edit
 * field back and raises the keyboard. Owners set the hint and the visibility of the back icon and
 * search action, and call initKeyboard to focus the field.
 */
package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.utils.KeyboardUtils;

public class SearchView extends FrameLayout {
    private static final String TAG = "SearchView";

    private Context context;
    private ImageView ivBack, ivClear;
    private EditText etText;
    private TextView tvSearchAction, tvTag;
    private FrameLayout flContainer;
    private Button search;
    /**
     * Optional receiver of search events; each handler checks it for null, so events are dropped
     * while it is unset.
     */
    public SearchViewCallback callback;

    public SearchView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // A parent that is never attached lets inflate build the root view's layout parameters
        // from its width and height attributes while attachToRoot is false; the inflated view is
        // then added to this frame.
        ViewGroup viewGroup = new ViewGroup(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {

            }
        };

        View view = LayoutInflater.from(context).inflate(R.layout.cell_search_view_layout, viewGroup, false);
        this.addView(view);

        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports onCancel first, then hides the keyboard from the edit field.
                if (callback != null) {
                    callback.onCancel();
                }
                KeyboardUtils.hideKeyboard(etText);
            }
        });

        ivClear = (ImageView) view.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear raises the keyboard and empties the field, which also sends onTextChange
                // with an empty string; if the tag label was showing, it is hidden and the edit
                // field is shown in its place.
                KeyboardUtils.showKeyboard(etText);
                if (tvTag.getVisibility() == View.VISIBLE) {
                    tvTag.setVisibility(GONE);
                    etText.setText("");
                    etText.setVisibility(View.VISIBLE);
                } else {
                    etText.setText("");
                }
            }
        });

        etText = (EditText) view.findViewById(R.id.et_text);
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including programmatic setText calls such as the clear
                // button's, so the callback sees each intermediate value.
                final String text = String.valueOf(s);
                if (callback != null) {
                    callback.onTextChange(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down on the field, ancestors are told not to intercept the
                // gesture, so a scrolling parent does not take it over. The request is lifted on
                // ACTION_UP, and returning false leaves normal touch handling to the EditText.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled: non-empty text is submitted, otherwise a
                // non-empty hint, otherwise nothing. Returning false lets the default editor
                // action run too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etText.getText().length() > 0) {
                        onSearch(String.valueOf(etText.getText()));
                    } else if (etText.getHint().length() > 0) {
                        onSearch(String.valueOf(etText.getHint()));
                    }
                }
                return false;
            }
        });

        tvTag = (TextView) view.findViewById(R.id.tv_tag);
        tvTag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputView();
            }
        });
        tvTag.setVisibility(View.GONE);

        flContainer = (FrameLayout) view.findViewById(R.id.rl_container);
        flContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputView();
            }
        });

        // This control triggers a search using the same text-then-hint rule as the keyboard search
        // key.
        tvSearchAction = (TextView) view.findViewById(R.id.tv_search_action);
        tvSearchAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etText.getText().length() > 0) {
                    onSearch(String.valueOf(etText.getText()));
                } else if (etText.getHint().length() > 0) {
                    onSearch(String.valueOf(etText.getHint()));
                }
            }
        });
    }

    private void onSearch(String content) {
        // Hides the keyboard before handing the query to the callback, whether or not a callback
        // is set.
        KeyboardUtils.hideKeyboard(etText);
        if (callback != null) {
            callback.onSearch(content);
        }
    }

    /**
     * 显示搜索框
     */
    private void showInputView() {
        // The edit field is made visible and the tag hidden before the keyboard is requested for
        // the field.
        etText.setVisibility(View.VISIBLE);
        tvTag.setVisibility(View.GONE);
        KeyboardUtils.showKeyboard(etText);
    }


    /**
     * Only hides the keyboard; the visibility of the edit field and the tag is unchanged.
     */
    public void hintInputView() {
        KeyboardUtils.hideKeyboard(etText);
    }

    /**
     * 初始化搜索框获取焦点
     */
    public void initKeyboard() {
        // The field is made focusable in both modes first, because requestFocus has no effect on a
        // view that cannot take focus.
        etText.setFocusable(true);
        etText.setFocusableInTouchMode(true);
        etText.requestFocus();
        etText.findFocus();
        Log.i(TAG, "initKeyboard: ");
        KeyboardUtils.showKeyboard(etText);
    }

    public void setSearchHint(String keyword) {
        etText.setHint(keyword);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it directly to the back
     * icon.
     */
    public void setBackBtStatus(int visible){
        ivBack.setVisibility(visible);
    }

    public void setSearchActionStatus(int visible){
        tvSearchAction.setVisibility(visible);
    }

    public interface SearchViewCallback {
        void onSearch(String content);

        void onTextChange(String content);

        void onCancel();

        void onBack();
    }
}
