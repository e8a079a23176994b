// Stand-in for the account SDK: posted on EventBus when the signed-in user changes.
package com.norvarel.open.qbase.account;

public class AccountEvent {
}
