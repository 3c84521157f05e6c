package com.dravetor.prophet.keystone.model.response;

import lombok.Data;

/**
 * CAPTCHA: Completely Automated Public Turing test to tell Computers and Humans Apart
 * 验证码图片的结构
 *
 */
@Data
public class CaptchaResponse {

    /**
     * Base 64 编码的验证码图片
     */
    private String base64Image;

}
