/*
 * Stand-in for the accessor interface that Realm's annotation processor generates for WalletModel.
 */
package io.realm;

public interface app_riz_anterin_m_models_WalletModelRealmProxyInterface {
    String realmGet$bank();
    void realmSet$bank(String value);
    String realmGet$id();
    void realmSet$id(String value);
    String realmGet$jumlah();
    void realmSet$jumlah(String value);
    String realmGet$namapemilik();
    void realmSet$namapemilik(String value);
    String realmGet$status();
    void realmSet$status(String value);
    String realmGet$type();
    void realmSet$type(String value);
    String realmGet$waktu();
    void realmSet$waktu(String value);
}
