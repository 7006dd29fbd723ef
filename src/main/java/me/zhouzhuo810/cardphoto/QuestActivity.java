/*
 * Help screen with a back button and a button that opens a mail chooser for sending suggestions.
 * Back goes through BaseActivity's onBackPressed, so the swipe helper decides first.
 */
package me.zhouzhuo810.cardphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class QuestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_send_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] mailto = {"admin@cardphoto.example"};
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type asks the chooser for apps that handle mail messages.
                sendIntent.setType("message/rfc822");
                // The same address goes in both To and Cc. The subject is fixed and the body
                // starts empty.
                sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
                sendIntent.putExtra(Intent.EXTRA_CC, mailto);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "给证件拍照助手的一点小建议");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(sendIntent, "请选择邮件类应用"));
            }
        });
    }

}
