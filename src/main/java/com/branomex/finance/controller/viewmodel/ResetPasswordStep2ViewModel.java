package com.branomex.finance.controller.viewmodel;

/**
 * View model of the second step of the two-step password reset: the same requests as the
 * one-screen reset.
 */
public class ResetPasswordStep2ViewModel extends ResetPasswordViewModel {
}
