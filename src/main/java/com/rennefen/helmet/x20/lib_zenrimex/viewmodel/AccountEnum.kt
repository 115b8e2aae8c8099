/*
 * Fixed list of account ids, each stored in accountId as a five-digit string.
 */
package com.rennefen.helmet.x20.lib_zenrimex.viewmodel

enum class AccountEnum(val accountId :String){
    ACCOUNT1 ("10001"),
    ACCOUNT2 ("10002"),
    ACCOUNT3 ("10003"),
    ACCOUNT4 ("10004"),
    ACCOUNT5 ("10005"),
    ACCOUNT6 ("10006"),
    ACCOUNT7 ("10007"),
    ACCOUNT8 ("10008"),
    ACCOUNT9 ("10009"),
    ACCOUNT10("10010"),
    ACCOUNT11("10011"),
    ACCOUNT12("10012"),
    ACCOUNT13("10013"),
    ACCOUNT14("10014"),
    ACCOUNT15("10015"),
    ACCOUNT16("10016"),
    ACCOUNT17("10017"),
    ACCOUNT18("10018"),
    ACCOUNT19("10019"),
    ACCOUNT20("10020"),
    ACCOUNT21("10021"),
    ACCOUNT22("10022"),
    /**
     * The ids run 10001 to 10022 in order; from here the ids jump to 10035 and 10036, so the entry
     * number no longer matches the id's last digits.
     */
    ACCOUNT23("10035"),
    ACCOUNT24("10036")
}
