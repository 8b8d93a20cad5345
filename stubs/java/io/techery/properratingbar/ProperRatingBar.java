// Stand-in for the star rating view of io.techery ProperRatingBar: shows the rating as N of 5
// stars in text.
package io.techery.properratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProperRatingBar extends TextView {

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRating(0);
    }

    public void setRating(int rating) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            sb.append(i < rating ? '★' : '☆');
        }
        setText(sb);
    }
}
