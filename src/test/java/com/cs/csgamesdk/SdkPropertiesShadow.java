package com.cs.csgamesdk;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Gives the example's assets/sdk.properties with the values of EXTRA put over it, for tests that need other
 * sdk.properties values. Set for all tests in robolectric.properties (asset managers outlive a test class);
 * a test class that fills EXTRA clears it when done.
 */
@Implements(AssetManager.class)
public class SdkPropertiesShadow extends ShadowArscAssetManager14 {
    public static final Properties EXTRA = new Properties();

    @RealObject
    private AssetManager assets;

    @Implementation
    protected InputStream open(String fileName, int accessMode) throws IOException {
        InputStream in = reflector(Opener.class, assets).open(fileName, accessMode);
        if (!"sdk.properties".equals(fileName) || EXTRA.isEmpty()) {
            return in;
        }
        Properties merged = new Properties();
        merged.load(in);
        in.close();
        merged.putAll(EXTRA);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        merged.store(out, null);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @ForType(AssetManager.class)
    interface Opener {
        @Direct
        InputStream open(String fileName, int accessMode) throws IOException;
    }
}
