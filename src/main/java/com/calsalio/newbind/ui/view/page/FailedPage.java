/*
 * Failure page that shows an underlined prompt string and a retry button, with the caller
 * supplying the click handler for each.
 */
package com.calsalio.newbind.ui.view.page;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.newbind.ui.R;

public class FailedPage extends BasePage
{

    private TextView failedText;
    private Button   researchButton;

    public FailedPage(Activity activity)
    {
        super(activity);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.ap_failed;
    }

    @Override
    public void initViews(Context context)
    {
        failedText = ((TextView)view.findViewById(R.id.ap_failed_text));
        // Wraps the string in u tags and parses it with Html.fromHtml so the prompt renders
        // underlined.
        failedText.setText(Html.fromHtml("<u>" + context.getString(R.string.bind_never_searchout) + "</u>"));
        researchButton = ((Button)view.findViewById(R.id.research));

    }

    public void setTextClickListener(View.OnClickListener onClickListener)
    {
        failedText.setOnClickListener(onClickListener);
    }

    /**
     * Replaces any listener set earlier on the research button.
     */
    public void setResearchClickListener(View.OnClickListener onClickListener)
    {
        researchButton.setOnClickListener(onClickListener);
    }

}
