package com.branomex.finance.base.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.lorvinix.framework.util.ENVConfig;
import com.lorvinix.framework.util.FileUtil;
import com.branomex.finance.service.models.Environment;

import java.io.IOException;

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
            Environment env = new Gson().fromJson(FileUtil.readText(context.getAssets().open(CONFIG_FILE)), Environment.class);
            ENVConfig.mockState = env.mock;
            return env;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read assets/" + CONFIG_FILE, e);
        }
    }
}
