/*
 * Stand-in for the GuideView overlay library, which no registry here serves: a dimmed overlay over
 * the activity with the title and description under the target view; a tap anywhere removes it
 * and calls the listener's onDismiss with the target. b() shows it.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GuideView extends FrameLayout {
    public enum DismissType { anywhere }

    public interface GuideListener {
        void onDismiss(View view);
    }

    private final View target;
    private final LinearLayout box;
    private final GuideListener listener;

    private GuideView(Builder builder) {
        super(builder.context);
        target = builder.target;
        listener = builder.listener;
        // This stub dims the whole window with no cut-out around the target, unlike the GuideView
        // library, which leaves the target view highlighted.
        setBackgroundColor(0xB0000000);
        box = new LinearLayout(builder.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(24, 24, 24, 24);
        box.addView(text(builder.title, builder.titleTypeface, 20));
        box.addView(text(builder.description, builder.descriptionTypeface, 14));
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(GuideView.this);
                if (listener != null) {
                    listener.onDismiss(target);
                }
            }
        });
    }

    private TextView text(String content, Typeface typeface, int size) {
        TextView view = new TextView(getContext());
        view.setText(content);
        view.setTypeface(typeface);
        view.setTextSize(size);
        view.setTextColor(Color.BLACK);
        return view;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        box.setTranslationY(at[1] + target.getHeight());
    }

    /** show */
    public void b() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static class Builder {
        private final Context context;
        private String title, description;
        private Typeface titleTypeface, descriptionTypeface;
        private View target;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder a(String title) {
            this.title = title;
            return this;
        }

        public Builder b(String description) {
            this.description = description;
            return this;
        }

        public Builder a(Typeface typeface) {
            titleTypeface = typeface;
            return this;
        }

        public Builder b(Typeface typeface) {
            descriptionTypeface = typeface;
            return this;
        }

        public Builder setTargetView(View view) {
            target = view;
            return this;
        }

        /** Only a tap anywhere dismisses the guide. */
        public Builder setDismissType(DismissType type) {
            // The dismiss type is ignored in this stub, so a tap anywhere on the overlay always
            // dismisses it, unlike the library, which dismisses according to the chosen type.
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
