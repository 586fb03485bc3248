package ru.gardetra.sbis.news.ui.newscard

import java.io.Serializable

/** Данные карточки новости, передаваемые экрану новости. */
class NewsCardTransferModel : Serializable
