/*
 * Same shape as InstallResult but a separate type, returned by this package's IInstaller. Its
 * three fields are set independently with no check tying success to resultCode, and errorMessage
 * stays null unless set.
 */
package com.sky.installandroidq;

/**
 * The outcome of an install: the installer's status code, whether it succeeded, and why not.
 */
public class AndroidQInstallResult {
    private int resultCode;
    private boolean success;
    private String errorMessage;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
