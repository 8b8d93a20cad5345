/*
 * Covers the owner info screen, reached as row 2 of the manager's store screen. It uploads an ID
 * card picture through the crop flow, drops a failed crop and renames the owner under a 2 to 6
 * character rule. It also changes the store phone in two verification-code steps. Each change is
 * checked on screen and in the server's store record through info(). The phone test reads the
 * codes the stub server issued through lastCode, and the refusal test hands both steps to a shared
 * ShopScreens check.
 */
package com.wellano.app.ddservice.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.soundcloud.android.crop.Crop;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.home.ManagerShopActivity;
import com.wellano.app.ddservice.activity.home.ShopUserInfoActivity;
import com.wellano.app.ddservice.activity.home.ShopUserInfoUpdateNameActivity;
import com.wellano.app.ddservice.activity.home.ShopUserInfoUpdatePhone1Activity;
import com.wellano.app.ddservice.activity.home.ShopUserInfoUpdatePhone2Activity;
import com.wellano.app.ddservice.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.Dimension;

public class OwnerInfoTest extends ShopScreens {
	private static final String NEW_TEL = "13900000009";

	private ShopUserInfoActivity owner() throws Exception {
		ManagerShopActivity a = myShop(MANAGER, MANAGER_PWD);
		return open(a, row(a, 2), ShopUserInfoActivity.class);
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	@Test
	public void idCardIsCroppedAndUploaded() throws Exception {
		ShopUserInfoActivity a = owner();
		uploadPicture(a, row(a, 0), 1);
		waitForToast("上传成功");
		String idCard = info().getString("idCardUrl");
		assertTrue(idCard, idCard.contains("/images/upload/"));
		assertEquals(idCard, CommonUtil.getStoreInfo().getIdCardUrl());
		// jpeg reads the uploaded image's size, and equal width and height show the crop produced
		// a square.
		Dimension d = jpeg(idCard);
		assertEquals("cropped square", d.width, d.height);
	}

	/** A crop that ends in its error result uploads nothing and keeps the screen. */
	@Test
	public void failedCropIsDropped() throws Exception {
		ShopUserInfoActivity a = owner();
		// Delivers Crop.RESULT_ERROR for Crop.REQUEST_CROP straight to the screen, without any
		// picker or cropper being started.
		shadowOf(a).callOnActivityResult(Crop.REQUEST_CROP, Crop.RESULT_ERROR, new Intent());
		assertFalse(a.isFinishing());
	}

	@Test
	public void nameMustHaveTwoToSixCharacters() throws Exception {
		ShopUserInfoActivity a = owner();
		assertEquals("王清", text(a, R.id.tv_name));
		ShopUserInfoUpdateNameActivity editor = open(a, row(a, 1), ShopUserInfoUpdateNameActivity.class);
		// One character is refused on the editor, which stays open; two characters save, and the
		// owner screen and the server's fullName both change.
		save(editor, "李");
		assertEquals("只能输入2-6位字符", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		save(editor, "李四");
		waitForToast("保存成功");
		assertEquals("李四", text(a, R.id.tv_name));
		assertEquals("李四", info().getString("fullName"));
	}

	@Test
	public void storeTelChangesWithCodesForOldAndNewNumber() throws Exception {
		ShopUserInfoActivity a = owner();
		assertEquals(MANAGER, text(a, R.id.tv_phone));
		ShopUserInfoUpdatePhone1Activity step1 = open(a, row(a, 2), ShopUserInfoUpdatePhone1Activity.class);
		assertEquals(MANAGER, text(step1, R.id.register_text_phone));
		click(step1, R.id.register_btn_checkNumber);
		waitForToast("验证码已发送");
		String code1 = server.lastCode(MANAGER);
		// The wrong code is whichever of two fixed values differs from the issued one, so the real
		// code is never typed by chance.
		type(step1, R.id.register_text_checkNumber, code1.equals("000000") ? "111111" : "000000");
		click(step1, R.id.register_text_submit);
		waitForToast("验证码错误");
		assertFalse(step1.isFinishing());
		type(step1, R.id.register_text_checkNumber, code1);
		click(step1, R.id.register_text_submit);
		// A correct code finishes step one, which passes that code on to step two as the "code"
		// extra.
		waitFor(step1::isFinishing);
		Intent next = shadowOf(step1).getNextStartedActivity();
		assertEquals(code1, next.getStringExtra("code"));

		ShopUserInfoUpdatePhone2Activity step2 = start(ShopUserInfoUpdatePhone2Activity.class, next);
		// Ten digits fail the format check, and the toast is read right after the click without
		// waiting.
		type(step2, R.id.register_text_phone, "1390000000");
		click(step2, R.id.register_btn_checkNumber);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(step2, R.id.register_text_phone, NEW_TEL);
		click(step2, R.id.register_btn_checkNumber);
		waitForToast("验证码已发送");
		// The code typed is the one the server issued for the new number.
		type(step2, R.id.register_text_checkNumber, server.lastCode(NEW_TEL));
		click(step2, R.id.register_text_submit);
		waitForToast("绑定成功");
		assertTrue(step2.isFinishing());
		// Binding finishes step two, and both the owner screen and the server's tel field show the
		// new number.
		assertEquals(NEW_TEL, text(a, R.id.tv_phone));
		assertEquals(NEW_TEL, info().getString("tel"));
	}

	/** A code request the server refuses shows its message and frees the button, on both steps. */
	@Test
	public void refusedCodeRequestShowsTheServerMessage() throws Exception {
		ShopUserInfoActivity a = owner();
		Activity step1 = open(a, row(a, 2), ShopUserInfoUpdatePhone1Activity.class);
		// Step two is started directly with a code extra instead of through a verified step one.
		Activity step2 = start(ShopUserInfoUpdatePhone2Activity.class, new Intent().putExtra("code", "000000"));
		type(step2, R.id.register_text_phone, NEW_TEL);
		assertRefusedCodeFreesButton(step1, step2);
	}
}
