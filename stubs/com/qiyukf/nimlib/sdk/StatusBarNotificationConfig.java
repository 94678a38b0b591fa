// Stand-in for the qiyu customer-service SDK (not served): notification options (defaults).
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
}
