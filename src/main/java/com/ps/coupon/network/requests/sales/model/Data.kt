/*
 * Holds every field of one sale entry, all nullable; image and overlayImage share the Image type,
 * and the three flags use SquidexBool.
 */
package com.ps.coupon.network.requests.sales.model

data class Data(
    val barcodePrefix: BarcodePrefix?,
    val categories: Categories?,
    val description: Description?,
    val image: Image?,
    val overlayImage: Image?,
    val link: Link?,
    val mainSale: SquidexBool?,
    val percentageTitle: PercentageTitle?,
    val priceBeforeDiscount: PriceBeforeDiscount?,
    val title: Title?,
    val redeemStore: SquidexBool?,
    val redeemWebsite: SquidexBool?
)
