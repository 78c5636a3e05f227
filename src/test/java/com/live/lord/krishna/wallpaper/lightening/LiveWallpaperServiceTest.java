package com.live.lord.krishna.wallpaper.lightening;

import static org.junit.Assert.assertEquals;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

	@Test
	public void manifestRegistersWallpaperWithSoundSettingAsItsSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		WallpaperInfo info = new WallpaperInfo(context, found.get(0));
		assertEquals(LiveWallpaperService.class.getName(), info.getServiceName());
		assertEquals(SoundSetting.class.getName(), info.getSettingsActivity());
	}
}
