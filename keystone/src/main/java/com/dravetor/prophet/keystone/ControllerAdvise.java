/*
 * Turns an UnauthorizedException raised during request handling, including one thrown from
 * KeystoneInterceptor's preHandle, into a Response body instead of a default error. The handler
 * marks the body FORBIDDEN with status "-1" and the exception's message, sets HTTP 403 on the
 * servlet response and logs a warning. It takes effect only where this class is registered, for
 * example through EnableKeystoneControllerAdvise.
 */
package com.dravetor.prophet.keystone;

import com.dravetor.prophet.rest.exception.UnauthorizedException;
import com.dravetor.prophet.rest.model.BaseResponse;
import com.dravetor.prophet.rest.model.Response;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class ControllerAdvise {
    private static final Logger log = LoggerFactory.getLogger(ControllerAdvise.class);

    @ExceptionHandler(UnauthorizedException.class)
    @ResponseBody()
    public Response accessDeniedExceptionHandler(HttpServletRequest request, HttpServletResponse response, UnauthorizedException e) {
        Response resp = new Response();
        resp.setBaseStatus(BaseResponse.Status.FORBIDDEN);
        resp.setMsg(e.getMessage());
        resp.setStatus("-1");
        response.setStatus(HttpStatus.FORBIDDEN.value());
        log.warn("Unauthorized exception with msg={}", e.getMessage());
        return resp;
    }

}
