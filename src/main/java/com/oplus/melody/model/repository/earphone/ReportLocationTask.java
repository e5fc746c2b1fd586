/*
 * Stores a reported location for one earphone. The runnable carries the address, coordinates,
 * region and country, and when run writes them through the server's earphoneDao together with the
 * current time.
 */
package com.oplus.melody.model.repository.earphone;

public final class ReportLocationTask implements Runnable {

    public final EarphoneRepositoryServerImpl server;
    public final String address;
    public final double latitude;
    public final double longitude;
    public final String region;
    public final String country;

    public ReportLocationTask(EarphoneRepositoryServerImpl server, String address, double latitude, double longitude,
            String region, String country) {
        this.server = server;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.region = region;
        this.country = country;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The timestamp is taken when the task runs, not when it is built. The DAO call takes
        // longitude before latitude.
        this.server.earphoneDao.updateLocation(this.address, this.longitude, this.latitude, this.region, this.country, System.currentTimeMillis());
    }
}
