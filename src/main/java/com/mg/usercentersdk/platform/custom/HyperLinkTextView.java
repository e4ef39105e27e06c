package com.mg.usercentersdk.platform.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.util.EventHandler;

import java.util.ArrayList;

public class HyperLinkTextView extends android.support.v7.widget.AppCompatTextView{

    /**
     * Public and reassignable, but spans already created keep the instances present when they were
     * built.
     */
    public EventHandler<String>cmdHandler = new EventHandler<>();
    public EventHandler<String>linkHandler = new EventHandler<>();

    public void setHtmlText(String htmlText){
        this.setText(Html.fromHtml(htmlText));
        // Must run after setText, since interceptHyperLink reads the spans of the text just set.
        interceptHyperLink(this);
    }
    public HyperLinkTextView(Context context){
        this(context,null);
    }
    public HyperLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSelf(attrs);
    }

    public HyperLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSelf(attrs);
    }

    void initSelf(AttributeSet attrs){
        setMovementMethod(LinkMovementMethod.getInstance());
        TypedArray a=getContext().obtainStyledAttributes(
                attrs,
                R.styleable.HyperLinkTextViewAttr);
        // With null attrs, as from the one-argument constructor, the attribute is absent and
        // getString yields null, which becomes an empty string below.
        String xmlHtmlText = a.getString(R.styleable.HyperLinkTextViewAttr_htmlText);
        a.recycle();
        this.setText(Html.fromHtml(xmlHtmlText == null ? "" : xmlHtmlText));
        interceptHyperLink(this);
    }
    /**
     * Scratch list of original spans to drop; cleared on entry and on exit so no span carries over
     * between calls.
     */
    private ArrayList<URLSpan> listToRemove = new ArrayList<>(8);
    private void interceptHyperLink(TextView textView){
        listToRemove.clear();
        // With a movement method set, TextView holds its text as a Spannable, which the instanceof
        // check below relies on; it also lets the replacement spans receive clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text=textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannableBuilder=(Spannable)textView.getText();
            URLSpan[] urls = spannableBuilder.getSpans(0, end,
                    URLSpan.class);
            // No links: the text stays as set.
            if(urls.length==0)return;
            // New spans go on this copy, while positions are read from the original.
            SpannableStringBuilder style=new SpannableStringBuilder(text);

            for(URLSpan span : urls){
                String url = span.getURL();
                if(url.indexOf("http://")==0||url.indexOf("app://")==0)
                {
                     listToRemove.add(span);
                    CustomUrlSpan customUrlSpan = new CustomUrlSpan(this,this.getContext(), url);
                    style.setSpan(customUrlSpan, spannableBuilder.getSpanStart(span),
                            spannableBuilder.getSpanEnd(span),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }
            // The copy carried over the original URLSpans; removing them leaves only the
            // CustomUrlSpan on each replaced range.
            for(URLSpan span : listToRemove)
            {
                style.removeSpan(span);
            }
            textView.setText(style);
            listToRemove.clear();
        }
    }
    public static class CustomUrlSpan extends URLSpan{
        static final String AppCommandString="app://command/";
        static final int AppCommandStringSize = AppCommandString.length();
        private EventHandler<String>linkHandler;
        private EventHandler<String>cmdHandler;
        private Context context;
        private HyperLinkTextView hyperLinkTextView;
        public CustomUrlSpan(HyperLinkTextView hyperLinkTextView,Context context, String url) {
            super(url);
            this.context=context;
            this.hyperLinkTextView=hyperLinkTextView;
            // Holds the handler objects themselves, so handlers added to them later still apply to
            // this span.
            this.cmdHandler=hyperLinkTextView.cmdHandler;
            this.linkHandler=hyperLinkTextView.linkHandler;

        }

        @Override
        public void onClick(View widget) {
            String url=this.getURL();
            boolean shouldDefultClicked = true;
            if(!linkHandler.isEmpty()){
                linkHandler.execute(this,url);
                shouldDefultClicked = false;
            }
            if(!cmdHandler.isEmpty())
            {
                if(url!=null&&url.indexOf(AppCommandString)==0) {
                    String cmd = url.substring(AppCommandStringSize);
                    if (cmd != null && !cmd.isEmpty()) {
                        cmdHandler.execute(this, cmd);
                    }
                    shouldDefultClicked = false;
                }
            }
            if(shouldDefultClicked) {
                super.onClick(widget);
            }
        }
    }
}
