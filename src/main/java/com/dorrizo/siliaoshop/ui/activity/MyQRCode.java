/*
 * Screen that shows a QR code image bundled with the app as a drawable.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.base.BaseActivity;

public class MyQRCode extends BaseActivity {


    private ImageView mImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myqrcode);

        mImg= (ImageView) findViewById(R.id.myqrcode_img);
        // Picasso scales the drawable to 600 by 600 pixels and loads it into the image view
        // asynchronously.
        Picasso.with(this).load(R.drawable.myqrcode_2).resize(600,600).into(mImg);


    }
}
