package com.branomex.finance.base.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.lorvinix.framework.util.ENVConfig;
import com.branomex.finance.service.models.Environment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取环境配置(assets/env_config.json)
 */
public class EnvConfigLoader {
    private static final String CONFIG_FILE = "env_config.json";

    /**
     * Reads the bundled settings and copies their mock flag into ENVConfig.mockState. The app
     * cannot run without them, so a missing or broken file is an error.
     */
    public static Environment init(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            Environment env = new Gson().fromJson(new String(out.toByteArray(), "UTF-8"), Environment.class);
            ENVConfig.mockState = env.mock;
            return env;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read assets/" + CONFIG_FILE, e);
        }
    }
}
