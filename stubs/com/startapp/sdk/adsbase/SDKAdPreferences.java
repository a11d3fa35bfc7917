// Stand-in for the StartApp SDK's SDKAdPreferences: the user's age and gender for init.
package com.startapp.sdk.adsbase;

public class SDKAdPreferences {
    public enum Gender {
        FEMALE,
        MALE
    }

    private String age;
    private Gender gender;

    public SDKAdPreferences setAge(String age) {
        this.age = age;
        return this;
    }

    public SDKAdPreferences setGender(Gender gender) {
        this.gender = gender;
        return this;
    }
}
