/*
 * Looks up cross-change prompt texts by id. The texts live in prompt.properties next to this
 * class, are read once as UTF-8 on first use and kept for the life of the process.
 */
package kd.hr.ham.business.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/** 提示语工具类 */
public class PromptUtil {

    private static final Log LOGGER = LogFactory.getLog(PromptUtil.class);

    private static final String PROMPT_FILE = "prompt.properties";

    private PromptUtil() {
    }

    /** 根据提示语id获取提示语，不存在时返回null */
    public static String getPromptById(Long id) {
        if (id == null) {
            return null;
        }
        return PromptHolder.PROMPTS.getProperty(String.valueOf(id));
    }

    /** Lazy holder: the file is read on the first lookup only. */
    private static class PromptHolder {
        private static final Properties PROMPTS = load();
    }

    private static Properties load() {
        Properties prompts = new Properties();
        try (InputStream stream = PromptUtil.class.getResourceAsStream(PROMPT_FILE)) {
            if (stream == null) {
                LOGGER.error("PromptUtil prompt file not found: {}", PROMPT_FILE);
                return prompts;
            }
            prompts.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // a broken file leaves the lookups empty instead of failing the caller
            LOGGER.error("PromptUtil load prompt file error", e);
        }
        return prompts;
    }
}
