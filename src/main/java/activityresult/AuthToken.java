/*
 * Wraps one token string that can be read but not changed after construction.
 */
package activityresult;

public class AuthToken{

    private String token;

    public AuthToken(String token){
        this.token = token;
    }

    public String getToken(){
        return token;
    }
}
