package com.safebox;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdato.tvwhmj.PhoneMajiongActivity;
import com.ixdato.tvwhmj.R;
import com.protocol.MessageBuilder;

/**
 * The safe box: coins in hand and in the box, an amount, deposit and withdraw. Requests go to the
 * game server; its 849 (valueA 5) comes back through updateState and its 850 through handleResult.
 */
public final class SafeBoxDialog extends Dialog implements View.OnClickListener {
	private final PhoneMajiongActivity activity;
	private final Handler handler;
	private final TextView coinText;
	private final TextView safeText;
	private final TextView messageText;
	private final EditText amountEdit;

	public SafeBoxDialog(PhoneMajiongActivity activity, Handler handler) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		this.handler = handler;
		setContentView(R.layout.safebox);
		coinText = (TextView) findViewById(R.id.safebox_coin);
		safeText = (TextView) findViewById(R.id.safebox_safe);
		messageText = (TextView) findViewById(R.id.safebox_message);
		amountEdit = (EditText) findViewById(R.id.safebox_amount);
		findViewById(R.id.safebox_deposit).setOnClickListener(this);
		findViewById(R.id.safebox_withdraw).setOnClickListener(this);
		findViewById(R.id.safebox_close).setOnClickListener(this);
	}

	/** Shows what is known and asks the server for the box. */
	public void refresh() {
		amountEdit.setText("");
		messageText.setText("");
		showAmounts();
		activity.sendMessageBytes(MessageBuilder.buildSafeBox(0, 0));
	}

	/** 849 valueA 5, on the socket thread: open flag and the coins in the box. */
	public void updateState(byte open, long safeCoin) {
		handler.post(new Runnable() {
			public void run() {
				showAmounts();
			}
		});
	}

	/** 850: result 1 done, 2 refused with the server's reason; op 1 deposit, 2 withdraw. */
	public void handleResult(int result, int op, Object reason) {
		if (result == 1) {
			messageText.setText(op == 1 ? "存入成功" : "取出成功");
			amountEdit.setText("");
		} else {
			messageText.setText(reason == null ? "操作失败" : reason.toString());
		}
		showAmounts();
	}

	private void showAmounts() {
		coinText.setText("金币: " + activity.player.coin);
		safeText.setText("保险箱: " + (activity.safeBoxOpened ? activity.player.safeCoin : 0));
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.safebox_close) {
			dismiss();
			return;
		}
		long amount;
		try {
			amount = Long.parseLong(amountEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			messageText.setText("请输入金额");
			return;
		}
		messageText.setText("正在处理,请稍候...");
		activity.sendMessageBytes(MessageBuilder.buildSafeBox(id == R.id.safebox_deposit ? 1 : 2, amount));
	}
}
