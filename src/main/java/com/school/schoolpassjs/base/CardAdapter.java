/*
 * Declares how callers read a card count, a base elevation and the card view at each position.
 */
package com.school.schoolpassjs.base;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;



    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();

}
