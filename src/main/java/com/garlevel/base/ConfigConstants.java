/*
 * Holds the merchant's two RSA private keys and the gateway URL as static state. getTraderPriKey
 * picks a key by the environment type in GlobalInfo, so GlobalInfo.setType must run first for the
 * choice to match the call. The gateway URL starts empty and is replaced by setGatewayUrl, which
 * SecurePayService.securePay calls on each payment.
 */
package com.garlevel.base;

/**
 * 商户配置：商户私钥(PKCS#8, Base64)与支付网关地址
 *
 */
public class ConfigConstants {

    /**
     * 正式环境商户私钥
     */
    public static final String RSA_PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgWDSsHANJba+/8XZ01h4IrIkCiDIKOpfKuYBnSrM8/WB5CnHGAEQ026V9eJWBd64nFhbFhZ4HhgjvNDJU1t7r4CwY7onK8b6LjJiQYKcQpDm9NWtKsw97OoTWSUAfuvfhxy05e9dAiNDn1S/qqqTRfOjOmOmYisTeEEgU48+b5d4ObTRCCZAhSFJWSEiJBE9TxFJyZ0mOphG6whHaWFMJGFvP89ZDX8Kr6whPIPe8hS3Qyf/1Ml9uKvlcKCk75H39OaqlTXlCq5bhd8IYXJ3leRzxSGj9tGv348qQyQfnsvgYlbkC7D4KDzsq3NrVuwiWDjouPF1RWjMU78Olhpl5DhOnL0+mwgUUb/xDdTqpLPFBE5q1FZaIe6x5POUQfE+8aghXgskP0iSTn6l0TY8nlet8Q7GFCRrrwUJIMkmZit4/AKYV6b3vztCCL0Wo6jfbC/RdCT+/KiDpSMHh7uN/qS75YKMiMToGbPh6CFKJ2KyIg+cRHkaxDEuwC4qZn7YkkNbUh/ODGLb0jsIHA3CvJivL6YdXPGQRUXseffSVYY+7oTZ3PB+Z9fuZEhFP9OrOGgIanUwzu7P3nh9cvo1p2/grVLY/K2SP6Is+oyov0DUtvdzFiQBYxMLIwqPxZ+o7gYqc68mw9a5dvoef2+8fDAfvRVblxJXadYUtAZZmVzfrr/813bxISH+BOAoAsh1+uaGSt5FPWpepJORSKBegRbESGgbKI2BELLEIWWrHYbUMHCG07iqCcLABr/BcVngJSbuYwY3sBS2MNC2PWKyfZQPC0DR7ddYsgjRxqD";

    /**
     * 测试环境商户私钥
     */
    public static final String RSA_PRIVATE_KEY_TEST = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgOJIuVCMThDHlMERtqc/PAdsgCDbv4MhzRKhKD6ErepD+fPzvJmJsofRyClVh1+TTxJLLfDf9r7cAMAWr/dTGRJDxemVTLC+nJ34eRScTN6m7mgASVliPxoJCGbYx5vA8DNWuxyU4wruTI548P82jiXmzTJHgcMMI3F9UhUiMrrOHCRLvmJOvPQANWHbXHMzEgyjZeiezGPSo9wjFNTNW9rshCe0cwcd6cOOgJ2R0fu5pcHhpGc6P7tBbxEMSWBZ7TBwo+TBRtMlUisRzgLQbbViSq9DbDdSNs6yhvCoONsM9KE4MtZBhhuSsYGIbbZLhChVdXVUsyOeSltQ4U16++3DHko7zLwG3Pgo7YwR5SGIHY/9p4xm2Asm/AIdDtFn8EKFZOVuVL8TUSMH9Zp54qw7DjP5all5/SSTNPijzzxJ1hQVKAvr14R/tFcfiUDYkeyJjSB9Q1NclacCpVcY+75CHaOUZgNSemczzxXRwwb5LL0U5zP75jAkttG9MGPpqRpy8IgCWifFXy8DUDGQB1/6RJQ9TDLIP5zL+cRRJEIxmsVxxD3Uj383a671LbIAOVxaVegB6VrRCies4bdztsZrp7CRDxNa4EhNuMppUzAgRxd6VBRhqRRQKLG3Tc6pEMfr+QAoJ1G+WHEIdhl372Gulrf+nHosTfdofULIA135pCcadWGunaJqw0tMXalSPdMlQxoRD3CO3XPKFTkboZ71iJR/T+nFkBiF0ZJKGU77CfFLHj14+y/T5SCZ1flG24AtONS96lVM1Gp+CUNJVuzFugOvLaHeqAWpl9=";

    /**
     * 网关地址，形如 https://host/path/?token=xxx
     */
    private static String sGatewayUrl = "";

    public static String getGatewayUrl() {
        return sGatewayUrl;
    }

    /**
     * Stores the value as given with no check, and every later getGatewayUrl call sees the last
     * value written.
     */
    public static void setGatewayUrl(String gatewayUrl) {
        sGatewayUrl = gatewayUrl;
    }

    /**
     * 当前环境的商户私钥，用于解密服务器返回的UBER报文
     */
    public static String getTraderPriKey() {
        // Only type 1 selects RSA_PRIVATE_KEY. Every other value, including the default 0, selects
        // RSA_PRIVATE_KEY_TEST, so an environment that was never set decrypts with the test key.
        return GlobalInfo.getType() == 1 ? RSA_PRIVATE_KEY : RSA_PRIVATE_KEY_TEST;
    }
}
