// The logged-in user: csrf token and the profile from the login reply; kept in internal storage.
package com.soldelor.stationbox.domain;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Fixed at 1 so a copy written to storage can be read back by this class while its fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The csrf token from the login reply; getToken hands it back unchanged.
     */
    private String token;
    private String username;
    private String firstName;
    private String lastName;
    private int role;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * First name, last name and role have setters only, so nothing in this class reads them back.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
