// Stand-in for the organisation's one directory of people, which the IM server and the VPN gateway sign
// people in against: in the start it is the OA platform's users (OaServer), with their passwords.
package standin;

/** Accounts by login, with the password as the person types it. */
public interface Directory {

    /** True when password is the account's. */
    boolean signsIn(String login, String password);

    /** Sets the account's password. */
    void setPassword(String login, String password);
}
