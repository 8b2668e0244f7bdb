/*
 * Holds the constants shared by the dictionary screens and the routines that turn search results
 * into HTML cards. The constants are language codes, record field indexes, interface strings per
 * language in addw, and table names in dbntab. grand_loop walks a slice of one result list through
 * the order table and appends, for each record, a heading with the main word, then the category or
 * readings, spellings, keyword or radical links, the translation, expressions with cross-reference
 * links, reverse references from the other dictionaries, and synonym and related-word links.
 * LATIN2UNICODE and UNICODE2LATIN convert between kana and one-character codes by way of
 * ISO-2022-JP. to_unicode and from_unicode do the byte-level charset changes for them. Callers
 * must keep index 0, 1 and 2 of acparam, totrec, order and dbn0..dbn2 pointing at the same three
 * dictionaries.
 */
package dico.kan;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Every member is static; the one object built here, ltj, is created once when the class loads.
 */
public class comkan
{
 public static boolean DEBUG=true;
 /**
  * NBLANG counts the codes LANENG to LANITA (0 to 6); LANJAP, 7, lies outside that count, yet addw
  * has a row for it, so addw[lang] accepts all eight codes.
  */
 public static final int NBLANG=7; 
 /**
  * Language codes double as row indexes into addw; grand_loop also compares lang with LANJAP to
  * choose between kana output and romanized italic output, and to add a language parameter to
  * links.
  */
 public static final int LANENG=0, LANFRA=1, LANDEU=2, LANESP=3, LANRUS=4, LANPOR=5, LANITA=6, LANJAP=7;
 public static final int SRJAP=0, SRENG=1, SRROM=2, SRHIR=3;
 /**
  * Index of the record field holding the match code: with CHAQ_A at 14 and NBPRO at 20 the
  * expression fields occupy 14 to 33, so 34 is the first index after them. grand_loop parses it
  * and keeps the remainder modulo PERTINENT.
  */
 public static int FIND_A=34; 
 public static int NBTEXTA=8;
 /**
  * Interface strings, one row per language code in LANENG..LANJAP order, where a column position
  * means the same text in every row; grand_loop reads, for example, column 5 as the translation
  * label, 27 as pronunciation, 28 as the back-to-top text and 76/77 as synonyms/antonyms. Adding
  * or removing an entry in one row shifts every later column of that row, so all eight rows must
  * change together. Some entries carry the literal markers %%%%% and $$$$$ or embedded links.
  */
 public static final String addw[][]={
    {"Euro-Japan Dictionary","category: ","radical: ","nb of strokes: ","kanji characters: ","translation: ",
     "The displayed words on this page are ", " among ", "Last update: ","Page beginning from the number of strokes",
     "Direct access: ", "Online ",
     "Japanese -> English","Search","<a href=\"http:///kan/bushug.html\">component: </a>","English -> Japanese", "dictionary", "keyword: ",
     "Japanese tattoo fonts for ", "related words", "Page beginning from character", "Page number", "Expressions: ", 
     " strokes", " radical", " translation of '", "Kanji words: ", "pronunciation: ", "Top", "other spells: ",
     "etymology: ","database error on ","Searching at ","Searching offline",
     "to learn in school", "common usage", "only in Japanese", "If you are unsatisfied with the result, try another dictionary",
     "Size", "Generate", "Quick Search (3 dictionaries at the same time)","Picture of ","input Japanese words (Kanji, Kana, Romaji)",
     "input English words","show more", "English", "French", "German", "Spanish", "Russian", "Portuguese", "Italian","Downloading from ",
     "Language Choice",
     "Sorry, no translation found for '%%%%%'. Please check your spelling or <a href=\"$$$$$\">choose another translation direction</a>",
     "Database is broken or not initialized. Please back to the initial screen and reinitialize it through Internet.",
     "Cancel","Usually, you should perform search via Internet, for the program responds quicker with more results, unless you might use it in a place where Internet is not available or its connection not free. ",
    "Online Search","Offline Search","Search method?","progress:","found:","Japanese display","About Euro-Japan","Settings",
    "Partial search","Page size", "Server choice", "Exit the program","Initial screen","Search history",
    "Only the paid version allows you choosing freely the translation language. Please purchase \\'Euro-Japan Dictionary Gold\\' from Google Play. Free version user can choose between 2 languages from the initial screen.",
    "Buy","Reset the database",
    "By resetting the database, you have to download a new one for the offline search. Do you really want it?",
    "synonyms","antonyms",
    "In order to download a new database for offline-search, check the box above.　In order to change the translation language, tap a flag below.",
    "Next result", "Previous result", "Next screen", "Translation direction","Display mode", "Help","No more results",
    "Command summary","Search error found, Please back to the initial screen and retry again","Please wait or cancel",
    "Init. database","Init. history"
    },
    {"Dictionnaire Euro-Japon","catégorie: ","radical: ","nb de traits: ","caractère kanji: ","traduction: ",
     "Les mots affichés sur cette page sont ", " parmi ", "La dernière mise à jour: ","Page commençant à partir du nombre de traits",
     "Accès direct: ","Online ",
     "japonais -> français","Chercher","<a href=\"http:///kan/bushuf.html\">composant: </a>","français -> japonais", "dictionnaire", "mot-clef: ",
     "Fonts japonais de tatouage pour ", "mots liés", "Caractère initial", "Numéro de page", "Expressions: ", 
     " traits", " radical", " traduction de '", "Mots kanji: ", "prononciation: ", "Haut", "d'autres orthographes: ",
     "étymologie: ","erreur de base de donnée sur ","Nous cherchons à ","Nous cherchons hors-ligne",
     "à apprendre à l'école", "usage commun", "seulement en japonais","Si vous n'êtes pas satisfait du résultat, esseyer un autre dictionnaire",
     "Dimension","Générer", "Recherche Rapide (3 dictionnaires en même temps)","Image de ","entrer mots japonais (kanji, kana, romaji)",
     "entrer mots français","montrer plus", "Anglais", "Français", "Allemand", "Espagnol", "Russe", "Portugais", "Italien","Téléchargement de ",
     "Choix de langue",
     "Désolé, pas de traduction pour \"%%%%%\". Veuillez vérifier votre orthographe ou <a href=\"$$$$$\">changer la direction de traduction</a>",
     "La base de données est abîmée ou n'est pas initialisé. Veuillez retourner à l'écran initial et la réinitialiser via internet.",
     "Annuler","Normalement, vous effectuez la recherche via l\'Internet, car le programme réponds plus vite avec plus de résultats, à moins que vous vouliez l\'utiliser dans un endroit où l\'Internet n\'est pas accessible ou sa connexion n\'est pas gratuite. ",
    "Recherche en-ligne","Rech. hors-ligne","Méthode de recherche?","progrès:","trouvé:","affichage japonais","A propos d\'Euro-Japon","Réglages",
    "Recherche partielle","Dimension de page", "Choix du serveur", "Finir le programme","Ecran initial","Histoire de recherches",
    "Seule, la version payante vous permet de choisir librement la langue de translation. Veuillez acheter \\'Dictionnaire Euro-Japon Gold\\' à partir de Google Play. L\\'outilisateur d\\'une version libre peut choisir parmi 2 langues à partir de l\\'écran initial.",
    "Acheter","Reseter la base de données",
    "En resetant la base de données, vous devrez télécharger une nouvelle version. Vous voulez vraiment le faire?",
    "synonymes","antonymes",
    "Pour télécharger une nouvelle base de données pour la recherche hors-ligne, cocher la case ci-dessus. Pour changer la langue de traduction, taper un drapeau ci-dessous.",
    "Résultat suivant", "Résultat précédent", "Ecran suivant", "Direction traduction","Mode d\'affichage", "Aide","Plus de résultats",
    "Résumé de commandes","Erreur de la recherche trouvée, veuillez retourner à l\'écran initial et esseyer encore","Attendez svp ou annuler",
    "Init. base de données","Init. histoire"
    },
    {"Euro-Japan Wörterbuch","Kategorie: ","Radikal: ","Anzahl der Striche: ","Kanji Buchstabe: ","Übersetzung: ",
     "Die auf dieser Seite angeschlagenen Wörter sind ", " zwischen ", "Die letzte Aktualisierung: ","Seite, die ab der Anzahl der Striche beginnt",
     "Direkter Zugang: ","Online ",
     "Japanisch -> Deutsch","Suchen","<a href=\"http:///kan/bushug.html\">Bestandteil: </a>","Deutsch -> Japanisch", "Wörterbuch", "Stichwort: ",
     "Japanische Schriften Tätowierung für ", "verwandte Wörter", "Anfangsbuchstabe", "Seitennummer", "Ausdrücke: ", 
     " Striches", " Radikal", " Übersetzung von '", "Kanji Wörter: ", "Aussprache: ", "Top", "andere Orthographien: ",
     "Etymologie: ","Fehler der Datenbank über ","Wir suchen in ","Wir suchen offline",
     "in Schule zu lernen", "verbreiteter Gebrauch", "nur in Japanisch",
     "Wenn Sie mit dem Ergebnis unbefriedigt sind, versuchen Sie ein anderes Wörterbuch", "Größe","Erzeugen",
     "Schnellsuche (3 Wörterbücher gleichzeitig)","Bild von ","japanische Wörter eingeben (Kanji, Kana, Romaji)",
     "deutsche Wörter eingeben","mehr zeigen", "Englisch", "Französisch", "Deutsch", "Spanisch", "Russisch", "Portugiesisch", "Italienisch","Download aus ","Sprachwahl",
     "Leider, keine Übersetzung von \"%%%%%\" gefunden. Prüfen Sie Ihre Schreibung oder <a href=\"$$$$$\">wählen Sie andere Übersetzungsdirektion</a>",
     "Die Databasis ist beschädigt oder nicht initialisiert. Gehen Sie zurück zur ersten Seite und wieder initialisieren sie durch Internet.",
     "Abbrechen","Normalerwise, sollen Sie durch Internet suchen, weil das Programm schneller mit mehr Ergebnis antwortet, außer wenn Sie es in einem Ort, wo Internet nicht verfügbar oder seine Verbindung nicht frei ist. ",
    "Online-Suche","Offline-Suche","Suche-Methode?","Fortschritt:","Gefunden:","japanische Anzeige","Info über Euro-Japan","Einstellungen",
    "Teilsuche","Seitegröße", "Wahl Servers", "Programm beenden","Anfangsbildschirm","Suchgeschichte",
    "Nur die kostenpflichtige Version erlaubt Ihnen die freie Wahl der Übersetzungssprache. Bitte kaufen Sie \\'Euro-Japan Wörterbuch Gold\\' bei Google Play. Benutzer der kostenlosen Version können zwischen zwei Sprachen aus dem Anfangsbildschirm wählen.",
    "Einkaufen","Datenbasis auf Null stellen",
    "Durch Reset der Datenbasis müssen Sie eine neue Version für die offline Suche herunterladen. Wollen Sie wirklich tun es?",
    "Synonyme","Antonyme",
    "Um eine neue Datenbasis für Offline-Suche herunterzuladen, markieren Sie die Kontrollbox oben. Um die Übersetzungssprache zu ändern, tippen Sie eine Fahne unten.",
    "Folgendes Ergebnis", "Vorheriges Ergebnis", "Nächster Bildschirm", "Übersetzungsrichtung","Anzeigeart", "Hilfe","Nicht mehr Ergebnisse",
    "Befehlszusammenfassung","Suchfehler gefunden, Gehen Sie zurück zur ersten Seite und wieder versuchen Sie bitte","Warten Sie bitte oder abbrechen",
    "Init. Databasis","Init. Suchgeschichte"
    },
    {"Diccionario Euro-Japón","categoría: ","radical: ","no de trazos: ","cáracteres kanji: ","traducción: ",
     "Las siguientes palabras están presentadas en esta página ", " entre ", "Última actualización: ","La página empieza con el número de trazos",
     "Acceso directo: ","En línea ",
     "Japonés -> Español","Buscar","<a href=\"http:///kan/bushug.html\">componente: </a>","Español -> Japonés",
     "diccionario", "palabras de clave: ", "Tipos de letra japoneses para tatuaje para ", "palabras relacionadas",
     "La página empieza con el cáracter", "Número de página", "Expresiones: ", " trazos", " radical", " traducción de '", 
     "Palabras kanji: ", "pronunciación: ", "Cabeza", "Otras ortagrafías: ",
     "etimología: ","error de base de datos a  ","Buscando a ","Buscando fuera de línea",
     "aprender en escuela", "uso común", "solamente en Japonés","Si el resulto no le satisface, use otro diccionario",
     "Talla","Generar", "Búsqueda rápida (3 diccionarios a la vez)","Pictura de ","escriba palabras Japoneses (Kanji, Kana, Romaji)",
     "escriba palabras Español","ver más", "Inglés", "Francés", "Alemán", "Español", "Ruso", "Portugués", "Italiano","Descargando desde ",
     "Elección de Idioma",
     "Desgraciadamente no hay traducción de '%%%%%'. Por favor asegúrese que la ortografía es correcta o <a href=\"$$$$$\">escoja otro método de traducción</a>",
     "La base de datos está rota o no está inicializada. Por regrese a la pantalla primera y reinicialícelo.",
     "Cancelar","Usualmente, se busca por Internet para que la programa responda más rápidamente, excepto si lo usa en un lugar donde no hay Internet o donde no se permite conectar sin pagar. ",
     "Buscar en línea","Buscar fuera de línea","Método de búsueda?","progreso:","encontrada:","Vista en Japonés","Sobre Euro-Japón","Ajuste",
     "Búsqueda Parcial", "Tamaño de la página", "Elección de servidor", "Salir de la programa","Pantalla inicial","Historial de búsqueda",
     "Únicamente la versión con pago le permite elegir con libertad el idioma de traducción. Por favor adquiera \\'Diccionario Euro-Japón Gold\\' de Google Play. Usuario de la versión gratuita puede elegir entre 2 idiomas de la pantalla inicial.",
     "Comprar","Reajustar la base de datos",
     "Por reajustar la base de datos, tendrá que descargar una base nueva para buscar fuera de línea. Realmente quiere hacerlo?",
     "sinónimos","antónimos",
     "Para descargar una nueva base de datos para búsqueda fuera de línea, seleccione la caja de arriba. Para ajustar el idioma de traducción, toque una de las banderas de arriba.",
     "Resultado próximo", "Resultado anterior", "Pantalla próxima", "Dirección de traducir","Modo de indicación", "Ayuda","No hay más resultados",
     "Sumario de comandos","Error de búsqueda encontrado, por favor reintente otra vez a la pantalla primera","Por favor espere o cancele",
     "Init. base de datos","Init. historial"
    },
    {"Евро-японский словарь","категория: ","радикал: ","количество черт: ","иероглифы: ","перевод: ",
     "Отображаемые на этой странице слова ", " среди ", "Последнее обновление: ","Страница начинается с количества черт",
     "Прямой доступ: ","Онлайн ", "Японский -> Русский", "Поиск",
    "<a href=\"http:///kan/bushug.html\">компонент: </a>","Русский -> Японский", "словарь", "ключевое слово: ",
    "Шрифты японских тату для ", "связанные слова", "Страница начинается с иероглифа", "Номер страницы", "Выражения: ", " Черты",
    " радикал", " перевод '","Слова кандзи: ","произношение: ","Вверх", "другое написание: ",
    "этимология: ","ошибка базы данных ","Поиск в ","Автономный поиск", "для изучения в школе", "общее употребление", "только в японском",
    "Если вы не удовлетворены результатом, попробуйте другой словарь","Размер","Генерировать",
    "Быстрый поиск (одновременно 3 словаря)","Изображение ", "ввести японские слова (кандзи, кана, ромадзи)", "ввести русские слова",
    "показать ещё","Английский","Французский","Немецкий","Испанский","Русский","Португальский","Итальянский","Загрузка из ","Выбор языка",
    "Извините, ничего не найдено для \'%%%%%\'."+" Проверьте написание или "+"<a href=\"$$$$$\">выберите другое направление перевода</a>",
    "База данных повреждена или не инициализирована. Вернитесь на начальный экран и повторно инициализируйте её в интернете.",
    "Отмена",
    "Вам следует отдавать предпочтение поиску в интернете, где программа отвечает быстрее и выдает больше результатов, за исключением мест, где интернет отсутствует или является платным. ",
    "Поиск онлайн","Поиск офлайн","Режим поиска?","прогресс:","найдено:","японский дисплей","О Евро-Японии","Настройки",
    "Частичный поиск", "Размер страницы","Выбор сервера","Выход из программы","Начальный экран","История поиска",
    "Только платная версия даёт возможность самостоятельно выбирать язык перевода. Приобрести \\'Евро-японский словарь Gold\\' вы можете в магазине приложений Google Play. В бесплатной версии пользователь может выбирать один из двух языков на главном экране приложения.",
    "Купить","Сбросить базу данных",
    "Сбросив базу данных, вы должны будете загрузить ещё одну базу для автономного поиска. Вы действительно этого хотите?",
    "синонимы","антонимы",
    "Чтобы загрузить новую базу данных для автономного поиска, установите флажок выше. Чтобы изменить язык перевода, установите флажок ниже.",
    "Следующий результат", "Предыдущий результат", "Следующий экран", "Направление перевода","Режим отображения", "Помощь","Больше нет результатов",
    "Описание команды","Найдена ошибка поиска, Вернитесь на начальный экран и повторите попытку","Подождите или отмените",
    "Init. база данных","Init. история"
    },
    {"Dicionário Euro-Japonês","categoria: ","radicais: ","número de traços: ","caracteres em kanji: ","tradução: ",
     "A palavras apresentadas nesta página são ", " entre ", "Última atualização: ","Página a começar pelo número de traços",
     "Acesso rápido: ","On-line ", "Japonês -> Português", "Pesquisar","<a href=\"http:///kan/bushug.html\">radicais</a>",
     "Português -> Japonês", "dicionário", "palavra chave: ", "Tipos de letra para tatuagens japonesas ", 
     "palavras relacionadas", "Página começando pelo caractere", "Número de página", "expressões: ", " traços", " radical", 
     " tradução de '","palavras em kanji: ","pronúncia: ","Topo","outras ortografias: ",
     "etimologia: ","erro de dados em ","procurando em ","Procurando offline","para aprender na escola", 
     "uso comum", "apenas em Japonês","Se estiver insatisfeito com o resultado, experimente outro dicionário",
     "Tamanho","Gerar", "Pesquisa rápida (3 dicionários ao mesmo tempo)","imagem de ","inserir palavras em Japonês (Kanji, Kana, Romaji)",
     "inserir palavras em Português", "mostrar mais", "Inglês", "Francês", "Alemão", "Espanhol", "Russo", "Português", "Italino","Download de ",
     "Escolha da Língua",
     "Infelizmente não há tradução de \'%%%%%\'. Por favor, verifique se a ortografia está correta ou <a href=\"$$$$$\"> escolha outro método de tradução </a>",
     "O banco de dados está quebrado ou não foi inicializado. Por favor retorne à tela inicial e reinicialize pela internet.",
     "Cancelar","Normalmente, você deve realizar as buscas pela internet, pois o programa responde mais rápido com mais resultadosexceto se você usá-lo em um lugar onde não há Internet ou onde você não pode se conectar sem pagar.",
     "Pesquisa on-line","Pesquisa off-line","Método de pesquisa","Progresso:","Encontrado:","Ver em japonês","Sobre o Euro-Japão","Configurações",
     "Pesquisa parcial","Tamanho da página", "Escolha do servidor", "Sair do programa","Tela inicial","Histórico de pesquisa",
     "Somente a versão paga permite que você escolha livremente o idioma de tradução. Adquira o \\'Euro-Japan Dictionary Gold\\' no Google Play. Usuário de versão gratuita poderá escolher entre 2 idiomas na tela inicial. ",
     "Comprar","Resetar o banco de dados",
     "Ao resetar o banco de dados, você terá que baixar um novo banco de dados para pesquisar offline. Você realmente deseja fazer isso?",
     "sinônimos","antônimos",
     "Para fazer o download de um novo banco de dados para pesquisa off-line, selecione a caixa acima. Para ajustar o idioma de tradução, toque no sinalizador abaixo.",
     "Próximo resultado", "Resultado anterior", "Próxima tela", "Direção da tradução","Modo de exibição", "Ajuda","Não há mais resultados",
     "Resumo de comandos","Erro de pesquisa encontrado, volte a tela inicial e tente novamente","Por favor aguarde ou cancele",
     "Init. banco de dados","Init. histórico"
    },
    {"Dizionario Euro-Giappone","categoria: ","radicali: ","Numero di tratti: ","caratteri kanji: ","traduzione: ",
     "Le parole visualizzate in questa pagina sono ", " tra ", "Ultimo aggiornamento: ","Pagina a partire dal numero di tratti",
     "Accesso diretto: ","On-line ", "Giapponese -> Italiano", "Search","<a href=\"http:///kan/bushug.html\">componente: </a>",
     "Italiano -> Giapponese", "Dizionario", "parola chiave: ", "Font Giapponese tattoo per ", "parole correlate", 
     "Inizio pagina dal carattere", "Numero pagina", "Espressioni: ", " tratti", " radicali", " traduzione di '", "parole kanji: ", 
     "pronuncia: ", "Top", "altri spells: ", "etimologia: ","errore di database su ","Ricerca in ","Ricerca offline",
     "imparare a scuola", "uso comune", "solo in Giapponese","Se non sei soddisfatto del risultato, prova un altro dizionario",
     "Dimensioni","Generare", "Ricerca Veloce (3 dizionari contemporaneamente)","Immagine di ","scrivi una parola in Giapponese (Kanji, Kana, Romaji)",
     "scrivi una parola in Italiano","mostra di più", "Inglese", "Francese", "Tedesco", "Spagnolo", "Russo", "Portoghese", "Italiano","Sto scaricando da ",
     "Linguaggio Scelto",
     "Mi spiace, non è stata trovata nessuna traduzione per '%%%%%'. Controlla lo spelling o <a href=\"$$$$$\">scegli un altra direzione di traduzione</a>",
     "Il database è corrotto o non inizializzato. Ritorna alla schermata iniziale e riinizializzala via Internet.",
     "Annulla","Di solito, dovresti fare la ricerca via Internet, perché il programma risponde molto più velocemente e con più risultati, nel caso tu dovessi usarlo in una zona priva di connessione Internet o connessione a pagamento. ",
     "Ricerca online","Ricerca offline","Metodo di ricerca?","progresso:","trovato:","Mostra Giapponese","A proposito di Euro-Giappone","Regolazione",
     "Ricerca parziale","Dimensioni pagina","Server scelto","Esci dal programma","Schermata iniziale","Cronologia ricerche",
     "Soltanto la versione a pagamento consente agli utenti di scegliere liberamente la lingua di traduzione. Acquista \\'Dizionario Euro-Giapponese Gold\\' su Google Play. L\'utente della versione gratuita può scegliere tra 2 lingue alla schermata iniziale.",
     "Compra","Azzera il database",
     "Azzerando il database, devi scaricarne uno nuovo per la ricerca offline. Vuoi veramente continuare?",
     "sinonimi","antonimi",
     "Per scaricare un nuovo database per la ricerca offline, spunta la casella sopra. Per cambiare il linguaggio di traduzione, tocca una bandiera sotto.",
     "Risultato successivo", "Risultato precedente", "Schermata successiva", "Direzione di traduzione","Modalità di visualizzazione", "Aiuto","Non ci sono altri risultati",
     "Sommario comandi","Trovato errore di ricerca, ritorna alla schermata principale e riprova","Attendi o annulla",
     "Init. database.","Init. cronologia"
    },
    {"ユーロジャパン辞典","カテゴリー：","部首：","画数：","漢字：","翻訳：",
     "このページに有る記事：","、全部で：","最終更新：","画数","直接アクセス：","オンライン","日本語->英語","サーチ","<a href=\"http:///kan/bushug.html\">部首：</a>","英語->日本語", "他の辞書", "キーワード：",
     "刺青用フォント", "関連語", "始めの仮名", "ページ番号", "語句：", 
     "画数", "部首", "の翻訳", "熟語：", "発音：", "トップ", "違う綴り：",
     "語源：","のデーターベーズ・エラー","で探しています","オフラインで探しています","教育漢字","常用漢字", "国字", "結果に御不満足なら他の辞書から検索して下さい","サイズ","生成","クイックサーチ (同時に三つの辞書)",
     "の画像","日本語入力 (漢字・仮名・ローマ字)", "%%%%%入力", "更に表示","英語翻訳", "仏語翻訳","独語翻訳", "西語翻訳","露語翻訳","葡語翻訳", "伊語翻訳", "からダウンロード","言語の選択",
     "残念ながら「%%%%%」の翻訳は見つかりません。 サーチボックスで入力したスペルを確認するか<a href=\"$$$$$\">翻訳の方向を変えて下さい</a>",
     "データベースが壊れているか初期化されていません。最初のページからインターネットを通じてもう一度初期化してください。",
     "キャンセル","普段は速くて豊富な結果を得られるインターネットで検索を行いますが、インターネットが使えないか有料の場所ではオフラインでも検索が出来ます。","オンライン検索","オフライン検索",
     "検索方法?","進捗：","発見：","日本語表示","ユーロジャパンについて","好みの設定","部分検索","ページのサイズ",
     "サーバーの選択","プログラムを終了","最初の画面","検索の履歴","有料バージョンのみ翻訳言語を自由に選択出来ます。ご希望の方はGoogle Playでユーロジャパン辞典ゴールドを購入して下さい。フリーバージョンの方は二言語間を最初のスクリーンから変更。",
     "購入","データーベースをリセット","データーベースをリセットするとオフライン検索用に新しいダウンロードが必要です。本当に行いますか？","同意語","反意語",
     "オフライン用のデーターベースを新しくダウンロードするには上のボックスをチェック。翻訳言語を変えるには下の旗をタップ。",
     "次の検索結果", "前の検索結果", "次の画面", "翻訳方向","表示モード", "ヘルプ","結果はもう有りません","コマンド要約","検索にエラーが有ります。最初のページからもう一度やり直してください。","少々お待ちするかキャンセルして下さい",
     "データベース初期化","検索履歴の初期化"
    }
 }; 
 /**
  * Field indexes into one record, acparam[dic][rec][...]; CHAQ_A is the first expression field,
  * and grand_loop reads expression k at CHAQ_A + k for k below nbpro.
  */
 final public static int MAINWORD_A=0, AUXWORD_A=1, KEYWORD_A=2, RELWORD_A=3, WEBSITE_A=4, MAPWORD_A=5, COMWORD_A=6,
  AJAPWORD_A=7, PICWORD_A=8, KEYWORD2_A=9, IMGWORD_A=10, LANWORD_A=11, DOMWORD_A=12, TRAWORD_A=13, CHAQ_A=14, MAXALIST=20;

 /**
  * NBPRO matches the twenty expression slots from CHAQ_A up to FIND_A-1; grand_loop takes its
  * expression count from its nbpro argument instead and stops at the first null slot.
  */
 public static final int NBPRO=20,NBSPL=4,PERPAGE=10;
 static final int MODUSPL=1000,MODUPRO=100;
 /**
  * LATIN is the single-byte charset that to_unicode and from_unicode use to map characters to
  * bytes one for one.
  */
 public static final String DOMNAM="lexicon.example",PORTDIR="",SHIFTJIS="SHIFT-JIS",LATIN="iso-8859-1",UTF8="UTF-8",IMSERV="http://";
 static final String EUCJP="EUC-JP",JIS="iso-2022-jp",UTF16="UTF-16";
 /**
  * HEAD_HIRA and HEAD_KATA equal the lead characters LATIN2UNICODE writes before each hiragana or
  * katakana code, and FLJ_CHYOON and HEAD_PUNCT are the '|' and '!' of the '|' to "!<" mapping in
  * both conversion methods; those methods use literals, so changing these constants alone changes
  * neither.
  */
 public static final char HEAD_ALPHA='#',HEAD_HIRA='$',HEAD_KATA='%', FLJ_CHYOON='|', HEAD_PUNCT='!';
 public static final String TAG="MyActivity";
 /**
  * Ready-made HTML fragments that open a paragraph with an image from the app's asset folder, each
  * with fixed pixel sizes; the X variant uses the larger picture.
  */
 public static final String YUKI="<p><img width=\"286\" height=\"318\" src=\"file:///android_asset/flag/yuki.png\">";
 public static final String YUKIX="<p><img width=\"571\" height=\"635\" src=\"file:///android_asset/flag/yukix.png\">";
 /**
  * Table names in three families of seven, with prefixes kanji, koku and kata and the same seven
  * suffix letters. grand_loop receives indexes dbn0, dbn1 and dbn2 into this array, uses
  * startsWith to choose the card layout, and uses endsWith ("f", "s", and the set f, d, s, r, p,
  * i) to choose text cleaning and keyword encoding.
  */
 public static final String dbntab[]={"kanjig","kanjif","kanjid","kanjis","kanjir","kanjip","kanjii",
    "kokug","kokuf","kokud","kokus","kokur","kokup","kokui",
    "katag","kataf","katad","katas","katar","katap","katai"};
 public static final int kkeyword=32,kcomword=128,lkeyword=128,lwebsite=256,lcomword=512,ldomword=128,
  lajapword=64,ljapword=64,lchaq=256,limgword=256,llanword=64,lpicword=256,lrelword=128,lfurword=128,kkjpword=32,lauxword=128,
  lmainword=64,lmapword=128,ljprword=128,kkfuword=64;
 
 public static final int NBHEADER=87;
 public static final int NBPRO_OLD=15;
 public static final String gifdir="kangifg";
 
 /**
  * Shared converter created at class load; UNICODE2LATIN calls klat2jap's static jap_to_lat
  * directly, not through this object.
  */
 public static klat2jap ltj=new klat2jap();
 public static final String RED="#ff0000", BLUE="#0000ff";
 /**
  * ASSETS is the prefix that YUKI, YUKIX and grand_loop's image tags also write literally.
  */
 static final String CRLF="\r\n", ASSETS="file:///android_asset/";
 /**
  * PERTINENT is the modulus applied to the FIND_A value, so only its last four decimal digits
  * locate the match; a stored 12016, for instance, gives findCode 2016.
  */
 static final int PERTINENT=10000, MAXKLIST=10, MAXDLIST=10;

 // builds the HTML of the result entries from..to-1 of dictionary dic
 public static String grand_loop(int from, int to, String[][][] acparam, int[] totrec, int dic, String[][] japkeys,
   int[][] order, int nbjapkeys, String dbname, int dbn0, int dbn1, int dbn2, int lang, boolean quick,
   String searched, int nbpro)
 {
  // from..to-1 are positions in order[dic], not record numbers; acparam[d], totrec[d] and order[d]
  // describe dictionary d for d = 0, 1, 2, and nbpro caps the expression fields read per record.
  Log.i(TAG, "in grand_loop dbname="+dbname+", totrec[0]="+totrec[0]+", totrec[1]="+totrec[1]+", totrec[2]="+totrec[2]
    +", nbpro="+nbpro);
  // Only the Japanese interface adds a language parameter to generated links, giving "&lan=7"; for
  // every other language it is empty and the links carry none.
  String langParam = lang == LANJAP ? "&lan=" + lang : "";
  // count is taken before the loop advances from, so at the end it still holds the number of cards
  // and decides whether the top link is added.
  int count = to - from;
  // quick search with several entries: no lookup in the other dictionaries
  boolean compact = quick && count >= 2;
  // html accumulates the finished cards; each card starts as a copy of it (entry = html + ...) and
  // is written back with a rule at the end, so the result grows card by card.
  String html = "";
  for (; from < to; from++)
  {
   // order[dic] maps a display position to a record index; every field read below uses rec, while
   // the anchor id uses the position from.
   int rec = order[dic][from];
   String mainWord = acparam[dic][rec][MAINWORD_A];
   String auxWord = acparam[dic][rec][AUXWORD_A];
   String relWord = acparam[dic][rec][RELWORD_A];
   String lanWord = acparam[dic][rec][LANWORD_A];
   // Only the translation is trimmed; the main, auxiliary, related and language words are used as
   // stored.
   String comWord = acparam[dic][rec][COMWORD_A].trim();
   // Diagnostic log for one particular main word, with no effect on the output.
   if (mainWord.equals("\u722a"))
    Log.i(TAG, "in comkan debut loop with dbname="+dbname+", mnw="+mainWord+", lanw="+lanWord+", cmw="+comWord);
   // This cleaning runs for every table whose name does not end in "f"; the meaning parts of the
   // expressions get the same treatment below.
   if (!dbname.endsWith("f"))
    comWord = kansub.clean_german(comWord);
   // findCode locates the hit in this record: 0 is the main word, k*100+3 the k-th reading,
   // k*100+1 the k-th other spelling, 6 the translation, and (CHAQ_A+k) + part*1000 + r*100 a part
   // of expression k. A non-numeric field throws NumberFormatException out of the method.
   int findCode = Integer.parseInt(acparam[dic][rec][FIND_A]) % PERTINENT;
   // Reusable split buffers of ten slots; every split_any call here is given 10 as its limit, so
   // at most ten pieces of a field are handled.
   String[] parts = new String[10];
   String[] relParts = new String[10];
   // The anchor id is dic*100+from, so dictionary 2, position 5 gives card205; ids stay distinct
   // only while positions remain below 100.
   String entry = html + "<h2><a id=\"card" + String.valueOf(dic * 100 + from) + "\">";
   // The main word is coloured only for a hit on the main word itself (findCode 0).
   entry += findCode == 0 ? kansub.add_color(mainWord, "#ff0000") : mainWord;
   entry += "</a>";
   // add_main_divers supplies the rest of the heading; its last argument is true when the
   // kanji.paid flag is off.
   entry = entry + kansub.add_main_divers(dbname, mainWord, relWord, auxWord, lanWord, "UTF-8", langParam, lang, compact,
     !kanji.paid) + "</h2>";
   // relWord is split once here; relParts supplies the category and stroke count for kanji tables
   // and the readings for koku tables.
   int nbRel = kansub.split_any(relWord, relParts, 10);
   String reading;
   // For kanji tables the category code comes from the second related part when there are at least
   // two parts, otherwise from auxWord.
   if (dbname.startsWith("kanji"))
   {
    String cat = nbRel > 1 ? relParts[1] : auxWord;
    entry += "<b>" + addw[lang][1] + "</b>";
    try
    {
     // Known codes map to JIS level text and addw columns 34, 35 and 36; 12, for example, gives
     // "JIS1, " plus column 36, while any other number adds nothing after the label.
     int catValue = Integer.parseInt(cat);
     if (catValue == 20) entry += "JIS2, " + addw[lang][36];
     else if (catValue == 16) entry += "JIS2";
     else if (catValue == 12) entry += "JIS1, " + addw[lang][36];
     else if (catValue == 8) entry += "JIS1";
     else if (catValue == 4) entry += addw[lang][36];
     else if (catValue == 1) entry += addw[lang][34];
     else if (catValue == 0) entry += addw[lang][35];
    }
    catch (Exception e)
    {
     // A non-numeric category ends up here and shows "?", so the card is still built.
     e.printStackTrace();
     Log.i(TAG, "NumberFormatException in comkan/grand_loop cat="+cat+", mnw="+mainWord+", cmw="+comWord);
     entry += "?";
    }
    entry += "<br>";
    // reading stays empty for kanji and kata tables; only koku tables fill it, and heha_conversion
    // later receives it.
    reading = "";
   }
   else if (dbname.startsWith("koku"))
   {
    // For koku tables the related parts are readings; the text "null" counts as an empty field.
    if (relWord != null && relWord.compareTo("null") != 0 && relWord.compareTo("") != 0)
    {
     // The first reading is kept for heha_conversion when the readings of expressions are
     // romanized.
     reading = nbRel != 0 ? relParts[0] : "";
     for (int k = 0; k < nbRel; k++)
     {
      // Outside Japanese each reading is romanized in place, so the highlight and the output use
      // the romanized text.
      if (lang != LANJAP)
       relParts[k] = UNICODE2LATIN(relParts[k]);
      entry += k == 0 ? "<b>" + addw[lang][27] + "</b>" : ", ";
      String pron = lang != LANJAP ? "<i>" + relParts[k] + "</i>" : relParts[k];
      // Reading k is coloured when findCode equals k*100+3; 103, for example, colours the second
      // reading.
      entry += findCode == k * 100 + 3 ? kansub.add_color(pron, "Red") : pron;
      if (k == nbRel - 1)
       entry += "<br/>";
     }
    }
    else reading = "";
    int len = mainWord.length();
    int nbKanji = 0;
    // Each character of the main word is looked up by linear scan among the main words of the
    // other dictionary (0 when dic is 1, otherwise 1), and each match is listed after the column-4
    // label, so the cost is word length times totrec.
    if (kanji.croref)
    {
     for (int c = 0; c < len; c++)
     {
      String ch = c == len - 1 ? mainWord.substring(c) : mainWord.substring(c, c + 1);
      int other = dic == 1 ? 0 : 1;
      int n;
      for (n = 0; n < totrec[other] && !ch.equals(acparam[other][n][MAINWORD_A]); n++) {}
      if (n < totrec[other])
      {
       entry += nbKanji == 0 ? "<b>" + addw[lang][4] + "</b>" : ", ";
       nbKanji++;
       entry += kansub.display_kanword(acparam[1], lang, n, null, ch, dbntab[dbn1], langParam, "UTF-8", -1);
      }
     }
    }
    // The line break is added only if at least one character was listed.
    if (nbKanji > 0)
     entry += "<br/>";
   }
   else
   {
    // Kata tables in a non-Japanese interface show the romanized main word as the pronunciation.
    if (lang != LANJAP && dbname.startsWith("kata"))
     entry += "<b>" + addw[lang][27] + "</b>" + "<i>" + UNICODE2LATIN(mainWord) + "</i>" + "<br>";
    reading = "";
   }
   // Other spellings come from auxWord, except in a kanji table whose relWord has fewer than two
   // parts, because there auxWord was already read as the category code.
   if (!dbname.startsWith("kanji") || nbRel > 1)
   {
    if (auxWord.length() > 0)
    {
     int nbAux = kansub.split_any(auxWord, parts, 10);
     for (int k = 0; k < nbAux; k++)
     {
      // In the Japanese interface brackets are stripped from each spelling before it is shown.
      if (lang == LANJAP)
       parts[k] = kansub.remove_bracket(parts[k]);
      entry += k == 0 ? "<b>" + addw[lang][29] + "</b>" : ", ";
      // Spelling k is coloured when findCode equals k*100+1; 1, for example, colours the first
      // spelling.
      if (findCode == k * 100 + 1)
       parts[k] = kansub.add_color(parts[k], "#ff0000");
      entry += parts[k];
      if (k == nbAux - 1)
       entry += "<br>";
     }
    }
    // Kata tables show relWord as the etymology (column 30), escaped for HTML only in the Japanese
    // interface.
    if (dbname.startsWith("kata"))
     entry += "<b>" + addw[lang][30] + "</b>" + (lang == LANJAP ? kansub.esc_html(relWord) : relWord) + "<br>";
   }
   // Both keyword fields are handled alike, except the first field of a kanji table, which holds
   // radicals.
   String[] keys = new String[2];
   keys[0] = acparam[dic][rec][KEYWORD_A];
   keys[1] = acparam[dic][rec][KEYWORD2_A];
   for (int k = 0; k < 2; k++)
   {
    if (keys[k] != null && keys[k].compareTo("null") != 0 && keys[k].compareTo("") != 0)
    {
     int nbKeys = kansub.split_any(keys[k], parts, 10);
     for (int p = 0; p < nbKeys; p++)
     {
      String param = parts[p];
      String label = parts[p];
      // Radical entry: a link that searches this table by the radical, wrapped around a GIF named
      // after the radical's romanized form; the </a> below closes it.
      if (dbname.startsWith("kanji") && k == 0)
      {
       if (p == 0)
        entry += "<b>" + addw[lang][2] + "</b>";
       String gif = UNICODE2LATIN(label);
       entry += "<a href=\"" + "http://keykanj?dbname=" + dbname + "&keyword=" + kansub.encode_param(lang, param, "UTF-8")
         + langParam + "&stype=0" + "\">"
         + "<IMG hspace=10 border=1 align=\"middle\" SRC=\"file:///android_asset/kangifg/" + gif + ".gif\"" + ">";
      }
      else
      {
       // Other keywords: get_japkey finds a Japanese label for the keyword in japkeys, which
       // becomes the link text only in the Japanese interface.
       String japkey = kansub.get_japkey(japkeys, nbjapkeys, label, 1);
       if (lang == LANJAP)
       {
        // In the Japanese interface the keyword is URL-encoded for tables ending in f, d, s, r, p
        // or i; spaces are then turned into '+' in these keyword links.
        if (dbname.endsWith("f") || dbname.endsWith("d") || dbname.endsWith("s") || dbname.endsWith("r")
          || dbname.endsWith("p") || dbname.endsWith("i"))
         param = kansub.encode_param(lang, param, "UTF-8");
        kansub.esc_html(label);
        label = japkey;
       }
       // Keyword links go to host quickk in quick mode and to keykanj otherwise; the first gets
       // the column-17 label and later ones a comma.
       entry += (p == 0 ? "<b>" + addw[lang][17] + "</b>" : ", ") + "<a href=\"" + "http://" + (quick ? "quickk" : "keykanj")
         + "?dbname=" + dbname + "&keyword=" + param.replace(' ', '+') + langParam + "\">" + label;
      }
      entry += "</a>";
      if (p == nbKeys - 1)
       entry += "<br/>";
     }
    }
   }
   // Kanji tables show the first related part as the stroke count (column 3) and link it as a
   // search keyword.
   if (dbname.startsWith("kanji") && relWord != null && relWord.compareTo("null") != 0 && relWord.compareTo("") != 0)
    entry += "<b>" + addw[lang][3] + "</b>" + "<a href=\"" + "http://" + (quick ? "quickk" : "keykanj") + "?dbname=" + dbname
      + "&keyword=" + relParts[0] + langParam + "\">" + relParts[0] + "</a>" + "<br/>";
   // Occurrences of the searched text in the translation are coloured by change_color only when
   // findCode is 6.
   String translation = findCode == 6 ? kansub.change_color(comWord, searched, "#ff0000", lang) : comWord;
   if (lang == LANJAP)
    translation = kansub.esc_html(translation);
   entry += "<b>" + addw[lang][5] + "</b>" + translation + "<br>";
   // Chooses, for this card's dictionary, which dictionary the cross-references use as kanjiDic
   // and which as the alternate: dic 1 uses 0 and 2, dic 2 uses 1 and 0, and dic 0 uses 1 and 2.
   // The Dbn variables pick the matching dbntab names.
   int kanjiDbn, altDbn, altDic, kanjiDic;
   if (dic == 1)
   {
    kanjiDbn = dbn0;
    altDbn = dbn2;
    altDic = 2;
    kanjiDic = 0;
   }
   else
   {
    if (dic == 2)
    {
     kanjiDbn = dbn1;
     altDbn = dbn0;
     altDic = 0;
    }
    else
    {
     kanjiDbn = dbn1;
     altDbn = dbn2;
     altDic = 2;
    }
    kanjiDic = 1;
   }
   // prevChaq starts as the main word with its translation, so the first expression is compared
   // with the headword; lastKanji keeps the same kanji link from being repeated on consecutive
   // expressions.
   int mainLen = mainWord.length();
   String[] prevChaq = new String[4];
   prevChaq[0] = mainWord;
   prevChaq[2] = comWord;
   String lastKanji = null;
   for (int k = 0; k < nbpro; k++)
   {
    int field = k + CHAQ_A;
    String raw = acparam[dic][rec][field];
    // A null slot ends the expressions of this record; empty or "null" slots are skipped without
    // any output.
    if (raw == null)
     break;
    String chaq = raw.trim();
    if (chaq.length() != 0 && chaq.compareToIgnoreCase("null") != 0)
    {
     // The code reads indices 0 to 3 of the split result: 0 the expression, 1 its readings, 2 its
     // meaning, 3 linked words.
     String[] chaqParts = kansub.split_chaq(dbname, mainWord, chaq);
     // Parts 0 to 2 are printed in order; an empty part prints nothing, not even its separator.
     for (int part = 0; part < 3; part++)
     {
      String piece = chaqParts[part];
      if (piece.length() != 0)
      {
       if (lang != LANJAP && part == 1)
       {
        // Romanized readings: heha_conversion receives the main word, the koku reading and the
        // parts; its result is split, and each piece is romanized and joined with commas.
        int nbReadings = kansub.split_any(kansub.heha_conversion(mainWord, reading, chaqParts), parts, 10);
        piece = "";
        for (int r = 0; r < nbReadings; r++)
        {
         if (r != 0)
          piece += ", ";
         piece += UNICODE2LATIN(parts[r]);
        }
       }
       else if (part == 2)
       {
        // The meaning gets the same cleaning as the translation, plus Spanish cleaning for tables
        // ending in "s".
        if (!dbname.endsWith("f"))
         piece = kansub.clean_german(piece);
        if (dbname.endsWith("s"))
         piece = kansub.clean_spanish(piece);
       }
       // Each part has the position code field + part*1000, and the hit lies in this part when
       // findCode minus that code is a multiple of 100 below 1000. For expression k=2 (field 16)
       // the readings have code 1016, so findCode 1216 gives a difference of 200 and colours
       // reading r=2.
       int code = field + part * 1000;
       int diff = findCode - code;
       if (diff >= 0 && diff < 1000 && diff % 100 == 0)
       {
        if (part == 2)
        {
         String colored = kansub.change_color(piece, searched, "#ff0000", lang);
         if (lang == LANJAP)
          colored = kansub.esc_html(colored);
         entry += colored;
        }
        else if (part == 1)
        {
         // The readings are split again so that only the reading whose r*100 offset matches is
         // coloured.
         int nbReadings = kansub.split_any(piece, parts, 10);
         if (lang != LANJAP)
          entry += "<i>";
         for (int r = 0; r < nbReadings; r++)
         {
          if (r != 0)
           entry += ", ";
          entry += findCode == r * 100 + code ? kansub.add_color(parts[r], "#ff0000") : parts[r];
         }
         if (lang != LANJAP)
          entry += "</i>";
        }
        else entry += kansub.change_color(piece, searched, "#ff0000", lang);
       }
       else
       {
        // Without a hit, Japanese text is escaped and other interfaces italicize the readings.
        if (lang == LANJAP)
         piece = kansub.esc_html(piece);
        else if (part == 1)
         piece = "<i>" + piece + "</i>";
        entry += piece;
       }
       // A colon follows the expression always, and the readings only when a meaning follows.
       if (part != 2 && (part == 0 || chaqParts[2].length() != 0))
        entry += ": ";
      }
     }
     // kanjiWord ends as the kanji this expression linked, or lastKanji, and becomes lastKanji at
     // the end of the expression.
     String kanjiWord;
     if (kanji.croref)
     {
      String expr = chaqParts[0];
      int exprLen = expr.length();
      boolean shown;
      // Koku and kata tables try to link the kanji word that the expression adds to the main word;
      // kanji tables use the simpler branch further down.
      if (!dbname.startsWith("kanji"))
      {
       boolean advance;
       // The first attempt needs an expression longer than 2 characters and longer than the main
       // word; one leading hiragana character is skipped before get_kata_kanji reads the word at
       // offset mainLen.
       if (exprLen > 2 && exprLen - mainLen > 0)
       {
        int skip = kansub.only_hira(expr.substring(0, 1)) ? 1 : 0;
        kanjiWord = kansub.get_kata_kanji(expr.substring(skip), mainLen);
        // Words shorter than 2 characters, or equal to the previous expression's link, are not
        // looked up again.
        if (kanjiWord != null && kanjiWord.length() >= 2 && !kanjiWord.equals(lastKanji))
        {
         // Every caller here treats a result starting with "*" as a miss; the current dictionary
         // is searched first and then, unless compact, the alternate one.
         String found = kansub.find_display_kanword(rec, totrec[dic], acparam[dic], lang, kanjiWord, dbname, langParam, "UTF-8");
         if (found.startsWith("*"))
          shown = false;
         else
         {
          entry += found;
          shown = true;
         }
         if (!compact && !shown)
         {
          String alt = kansub.find_display_kanword(-1, totrec[altDic], acparam[altDic], lang, kanjiWord, dbntab[altDbn],
            langParam, "UTF-8");
          if (!alt.startsWith("*"))
          {
           entry += alt;
           shown = true;
          }
          else shown = false;
         }
        }
        else shown = false;
        // Fallback chain, run only when nothing has been shown yet; its branches exclude one
        // another, so it adds at most one lookup result per expression.
        search:
        {
         if (!shown)
         {
          // prevLen and prevPos describe the last expression that advanced prevChaq (at first the
          // main word): its length, and its index in this expression, which is 0 when this
          // expression is not longer.
          int prevLen;
          int prevPos;
          if (prevChaq != null && prevChaq[0] != null)
          {
           prevLen = prevChaq[0].length();
           prevPos = exprLen > prevLen ? expr.indexOf(prevChaq[0]) : 0;
          }
          else
          {
           prevLen = 0;
           prevPos = 0;
          }
          // mainPos is measured after the skipped hiragana; 0 means the expression begins with the
          // main word, -1 that it does not contain it.
          int mainPos = expr.substring(skip).indexOf(mainWord);
          if (mainPos != 0)
          {
           // If 1 to 3 characters precede the main word, the kanji is taken from that prefix, but
           // only when nothing, or no kata-kanji word, follows the main word; this branch lets
           // prevChaq advance.
           if (mainPos > 0 && mainPos < 4)
           {
            kanjiWord = kansub.get_one_kanji(expr.substring(0, mainPos), 0);
            if (kanjiWord != null && !kanjiWord.equals(lastKanji))
            {
             int after = mainPos + mainLen;
             if (exprLen == after || kansub.get_kata_kanji(expr, after) == null)
             {
              String found = kansub.find_display_kanword(-1, totrec[kanjiDic], acparam[kanjiDic], lang, kanjiWord,
                dbntab[kanjiDbn], langParam, "UTF-8");
              if (found.startsWith("*"))
               shown = false;
              else
              {
               entry += found;
               shown = true;
              }
              advance = true;
              break search;
             }
            }
           }
           // Otherwise, from the second expression on, when a previous expression longer than 2
           // characters appears 1 to 3 characters in, the kanji comes from the prefix before it
           // and prevChaq is kept.
           if (k != 0 && prevChaq != null && prevLen > 2 && prevPos > 0 && prevPos < 4
             && (kanjiWord = kansub.get_one_kanji(expr.substring(0, prevPos), 0)) != null)
           {
            String found = kansub.find_display_kanword(-1, totrec[kanjiDic], acparam[kanjiDic], lang, kanjiWord,
              dbntab[kanjiDbn], langParam, "UTF-8");
            if (found.startsWith("*"))
             shown = false;
            else
            {
             entry += found;
             shown = true;
            }
            advance = false;
           }
           else if (k != 0 && prevChaq != null && prevLen > 2 && exprLen > prevLen
             && prevChaq[0].equals(expr.substring(0, prevLen))
             && (kanjiWord = kansub.get_one_kanji(expr, prevLen)) != null)
           {
            String found = kansub.find_display_kanword(-1, totrec[kanjiDic], acparam[kanjiDic], lang, kanjiWord,
              dbntab[kanjiDbn], langParam, "UTF-8");
            if (found.startsWith("*"))
             shown = false;
            else
            {
             entry += found;
             shown = true;
            }
            advance = false;
           }
           else
           {
            // Last attempt: a kata-kanji word after the previous expression, searched in this
            // dictionary and then, unless compact, in the alternate; advance stays false in every
            // case here.
            if (k != 0 && prevChaq != null && prevLen > 2 && exprLen > prevLen
              && prevChaq[0].equals(expr.substring(0, prevLen)))
            {
             kanjiWord = kansub.get_kata_kanji(expr, prevLen);
             if (kanjiWord != null)
             {
              String found = kansub.find_display_kanword(rec, totrec[dic], acparam[dic], lang, kanjiWord, dbname,
                langParam, "UTF-8");
              if (found.startsWith("*"))
               shown = false;
              else
              {
               entry += found;
               shown = true;
              }
              if (!compact && !shown)
              {
               String alt = kansub.find_display_kanword(-1, totrec[altDic], acparam[altDic], lang, kanjiWord,
                 dbntab[altDbn], langParam, "UTF-8");
               if (alt.startsWith("*"))
                shown = false;
               else
               {
                entry += alt;
                shown = true;
               }
              }
             }
            }
            advance = false;
           }
          }
          else
          {
           // The expression starts with the main word: the kanji right after it is looked up in
           // kanjiDic, and prevChaq advances.
           kanjiWord = kansub.get_one_kanji(expr.substring(skip), mainLen);
           if (kanjiWord != null && !kanjiWord.equals(lastKanji))
           {
            String found = kansub.find_display_kanword(-1, totrec[kanjiDic], acparam[kanjiDic], lang, kanjiWord,
              dbntab[kanjiDbn], langParam, "UTF-8");
            if (found.startsWith("*"))
             shown = false;
            else
            {
             entry += found;
             shown = true;
            }
            advance = true;
           }
           else
           {
            // kanjiTry takes the kanji after the previous expression, or after all but its last
            // character when that character is hiragana; a previous length of 4 with a hiragana
            // tail, for example, compares the first 3 characters. A candidate found here ends the
            // search block.
            kanjiTry:
            {
             if (k != 0 && prevChaq != null)
             {
              if (prevLen <= 2 || exprLen <= prevLen || !prevChaq[0].equals(expr.substring(0, prevLen))
                || (kanjiWord = kansub.get_one_kanji(expr, prevLen)) == null)
              {
               int shorter = prevLen - 1;
               if (shorter <= 2 || exprLen <= shorter || !prevChaq[0].substring(0, shorter).equals(expr.substring(0, shorter))
                 || !kansub.only_hira(prevChaq[0].substring(shorter)))
                break kanjiTry;
               kanjiWord = kansub.get_one_kanji(expr, shorter);
               if (kanjiWord == null)
                break kanjiTry;
              }
              String found = kansub.find_display_kanword(-1, totrec[kanjiDic], acparam[kanjiDic], lang, kanjiWord,
                dbntab[kanjiDbn], langParam, "UTF-8");
              if (found.startsWith("*"))
               shown = false;
              else
              {
               entry += found;
               shown = true;
              }
              advance = false;
              break search;
             }
            }
            // kataTry repeats this for a kata-kanji word. --prevLen shortens prevLen in place, so
            // get_kata_kanji reads at the shorter offset. For koku tables the dropped tail must be
            // hiragana; for other tables it must not be only katakana.
            kataTry:
            {
             if (k != 0 && prevChaq != null)
             {
              if (prevLen <= 2 || exprLen <= prevLen || !prevChaq[0].equals(expr.substring(0, prevLen))
                || (kanjiWord = kansub.get_kata_kanji(expr, prevLen)) == null)
              {
               if (--prevLen <= 2 || exprLen <= prevLen
                 || !prevChaq[0].substring(0, prevLen).equals(expr.substring(0, prevLen))
                 || (dbname.startsWith("koku")
                 ? !kansub.only_hira(prevChaq[0].substring(prevLen))
                 : kansub.only_kata(prevChaq[0].substring(prevLen))))
                break kataTry;
               kanjiWord = kansub.get_kata_kanji(expr, prevLen);
               if (kanjiWord == null)
                break kataTry;
              }
              // Only words of two or more characters are looked up, in this dictionary first and,
              // when not compact, in the alternate.
              if (kanjiWord.length() >= 2)
              {
               String found = kansub.find_display_kanword(rec, totrec[dic], acparam[dic], lang, kanjiWord, dbname,
                 langParam, "UTF-8");
               if (found.startsWith("*"))
                shown = false;
               else
               {
                entry += found;
                shown = true;
               }
               if (!compact && !shown)
               {
                String alt = kansub.find_display_kanword(-1, totrec[altDic], acparam[altDic], lang, kanjiWord,
                  dbntab[altDbn], langParam, "UTF-8");
                if (alt.startsWith("*"))
                 shown = false;
                else
                {
                 entry += alt;
                 shown = true;
                }
               }
              }
             }
            }
            advance = false;
           }
          }
         }
         else advance = true;
        }
        // With no candidate, the previous link stays as lastKanji.
        if (kanjiWord == null)
         kanjiWord = lastKanji;
       }
       else
       {
        // Expressions of 2 characters or fewer, or no longer than the main word, get no
        // cross-reference but still advance prevChaq.
        kanjiWord = lastKanji;
        advance = true;
        shown = false;
       }
       // prevChaq changes only on advance, so the fallbacks compare with the last expression that
       // advanced, which need not be the one just before.
       if (advance)
        prevChaq = chaqParts;
      }
      else
      {
       // Kanji tables: a single kanji found at the main word's length is looked up in this table;
       // lastKanji is not changed here.
       kanjiWord = lastKanji;
       if (exprLen > 2)
       {
        String oneKanji = kansub.get_one_kanji(expr, mainLen);
        if (oneKanji != null)
        {
         String found = kansub.find_display_kanword(rec, totrec[dic], acparam[dic], lang, oneKanji, dbname, langParam,
           "UTF-8");
         if (!found.startsWith("*"))
         {
          entry += found;
          shown = true;
         }
         else shown = false;
        }
        else shown = false;
       }
       else shown = false;
      }
      // Part 3 holds linked words: a leading '+' or '-' is dropped, and each word is looked up in
      // dictionaries 0, 1 and 2 in that order by normal_mean of their main words, linking the
      // first match.
      if (chaqParts[3].length() > 0)
      {
       int nbLinks = kansub.split_any(chaqParts[3], parts, 10);
       for (int l = 0; l < nbLinks; l++)
       {
        if (parts[l].length() != 0)
        {
         if (parts[l].startsWith("+") || parts[l].startsWith("-"))
          parts[l] = parts[l].substring(1);
         for (int d = 0; d < 3; d++)
         {
          int dbn = d == 0 ? dbn0 : d == 2 ? dbn2 : dbn1;
          int n;
          for (n = 0; n < totrec[d] && !parts[l].equals(kansub.normal_mean(acparam[d][n][MAINWORD_A], 0, true)); n++) {}
          if (n < totrec[d])
          {
           // The first link gets the " <<< " marker when no cross-reference was shown for this
           // expression; later links are comma-separated.
           entry += !shown && l == 0 ? " <<< " : ", ";
           entry += kansub.display_kanword(acparam[d], lang, n, null, parts[l], dbntab[dbn], langParam, "UTF-8", -1);
           break;
          }
         }
        }
       }
      }
     }
     else kanjiWord = lastKanji;
     // lastKanji carries this expression's kanji into the next expression.
     lastKanji = kanjiWord;
     entry += "<br>";
    }
   }
   // expressions of the other dictionaries built on this main word
   if (!compact && !dbname.startsWith("kanji"))
   {
    // Reverse lookup over dictionaries 0 (dbn0) and 2 (dbn2): every expression of every other
    // record is checked, so each card costs about totrec times nbpro.
    for (int jj = 0; jj < 2; jj++)
    {
     int j;
     int d;
     if (jj == 1)
     {
      d = dbn2;
      j = 2;
     }
     else
     {
      d = dbn0;
      j = 0;
     }
     Log.i(TAG, "in grand_loop (mainword used at the end) jj="+jj+", j="+j+", totrec[j]="+totrec[j]+", d="+d
       +", dbntab[d]="+dbntab[d]);
     for (int n = 0; n < totrec[j]; n++)
     {
      // The entry's own record, rec of dictionary dic, is skipped; every other record is scanned.
      if (j != dic || n != rec)
      {
       String other = acparam[j][n][MAINWORD_A];
       // A null main word ends the whole method with this message as the return value, and the
       // HTML built so far is discarded.
       if (other == null)
        return "acparam[j][n][MAINWORD_A] null with j="+j+", n="+n+", totrec[j]="+totrec[j];
       int otherLen = other.length();
       // Diagnostic log for one particular word, with no effect on the output.
       if (other.equals("\u30df\u30b9"))
        Log.i(TAG, "in grand_loop (mainword used at the end) mnwc="+other+", jj="+jj+", j="+j+", totrec[j]="+totrec[j]
          +", d="+d+", dbntab[d]="+dbntab[d]);
       String[] prev = new String[4];
       for (int p = 0; p < nbpro; p++)
       {
        String raw = acparam[j][n][p + CHAQ_A];
        if (raw == null)
         break;
        String chaq = raw.trim();
        if (other.equals("\u30df\u30b9") && p == 2)
         Log.i(TAG, "in grand_loop (mainword used at the end) mnwc="+other+", k="+p+", zenbu="+chaq);
        if (chaq.length() != 0 && chaq.compareToIgnoreCase("null") != 0)
        {
         String[] chaqParts = kansub.split_chaq(dbname, other, chaq);
         // An expression with no meaning reuses the previous expression's meaning, so a shared
         // meaning appears on every line.
         if (p != 0 && chaqParts[2].length() == 0 && prev != null)
          chaqParts[2] = prev[2];
         // It matches when the kata-kanji word at offset otherLen in the expression equals this
         // card's main word; the expression is then printed with a back link to the record that
         // owns it.
         if (mainWord.equals(kansub.get_kata_kanji(chaqParts[0], otherLen)))
         {
          for (int part = 0; part < 3; part++)
          {
           String piece = chaqParts[part];
           if (piece.length() != 0)
           {
            if (lang != LANJAP && part == 1)
             piece = UNICODE2LATIN(piece);
            else if (part == 2)
            {
             if (!dbname.endsWith("f"))
              piece = kansub.clean_german(piece);
             if (dbname.endsWith("s"))
              piece = kansub.clean_spanish(piece);
            }
            if (part == 1 && lang != LANJAP)
             piece = "<i>" + piece + "</i>";
            entry += piece;
            if (part != 2 && (part == 0 || chaqParts[2].length() != 0))
             entry += ": ";
           }
          }
          entry += " <<< " + kansub.display_kanword(acparam[j], lang, n, null, other, dbntab[d], langParam, "UTF-8", -1)
            + "<br>";
         }
         // prev is updated for every non-empty expression, matched or not.
         prev = chaqParts;
        }
       }
      }
     }
    }
   }
   // Only with croref set: split_any_exclude is called with "+" and then "-" for the two labelled
   // lists (columns 76 and 77), and a third time with "+-" and true for the related-words list
   // (column 19).
   String mapWord = acparam[dic][rec][MAPWORD_A];
   if (kanji.croref && mapWord != null && mapWord.compareTo("null") != 0 && mapWord.compareTo("") != 0)
   {
    // synonyms (+) then antonyms (-)
    for (int kind = 0; kind < 2; kind++)
    {
     int nbSyn = kansub.split_any_exclude(mapWord, parts, 10, kind == 0 ? "+" : "-", false);
     for (int m = 0; m < nbSyn; m++)
     {
      if (m == 0)
       entry += "<b>" + addw[lang][kind == 0 ? 76 : 77] + ": </b>";
      else
       entry += ", ";
      // Each word is matched by normal_mean against the main words of dictionaries 0, 2 and 1, in
      // that order; the first hit is linked, and a word with no hit leaves only its separator.
      String meaning = kansub.normal_mean(parts[m], 0, true);
      for (int d = 0; d < 3; d++)
      {
       int dbn;
       int j;
       if (d == 1)
       {
        dbn = dbn2;
        j = 2;
       }
       else if (d == 2)
       {
        dbn = dbn1;
        j = 1;
       }
       else
       {
        dbn = dbn0;
        j = 0;
       }
       int n;
       for (n = 0; n < totrec[j] && !meaning.equals(kansub.normal_mean(acparam[j][n][MAINWORD_A], 0, true)); n++) {}
       if (n < totrec[j])
       {
        entry += kansub.display_kanword(acparam[j], lang, n, null, parts[m], dbntab[dbn], langParam, "UTF-8", -1);
        break;
       }
      }
      if (m == nbSyn - 1)
       entry += "<br>";
     }
    }
    int nbRelated = kansub.split_any_exclude(mapWord, parts, 10, "+-", true);
    for (int m = 0; m < nbRelated; m++)
    {
     if (m == 0)
      entry += "<b>" + addw[lang][19] + ": </b>";
     else
      entry += ", ";
     String meaning = kansub.normal_mean(parts[m], 0, true);
     // Related words longer than 3 characters that contain '$' are not looked up, so only their
     // separator is written.
     if (meaning.length() <= 3 || meaning.indexOf('$') == -1)
     {
      for (int d = 0; d < 3; d++)
      {
       int dbn;
       int j;
       if (d == 1)
       {
        dbn = dbn2;
        j = 2;
       }
       else if (d == 2)
       {
        dbn = dbn1;
        j = 1;
       }
       else
       {
        dbn = dbn0;
        j = 0;
       }
       int n;
       for (n = 0; n < totrec[j] && !meaning.equals(kansub.normal_mean(acparam[j][n][MAINWORD_A], 0, true)); n++) {}
       if (n < totrec[j])
       {
        entry += kansub.display_kanword(acparam[j], lang, n, null, parts[m], dbntab[dbn], langParam, "UTF-8", -1);
        break;
       }
      }
     }
     if (m == nbRelated - 1)
      entry += "<br>";
    }
   }
   // Each card ends with a horizontal rule before it becomes the new html.
   html = entry + "<hr size=3>";
  }
  // With more than one card a link back to the 'top' anchor, labelled with column 28, is appended;
  // a single card gets none.
  return count > 1 ? html + "<a href=\"#\" onclick=\"goToAnchor('top'); return false;\">" + addw[lang][28] + "</a>" : html;
 }

 // romaji-coded kana (one byte per character) to Unicode via ISO-2022-JP
 public static String LATIN2UNICODE(String s, boolean hiragana)
 {
  // Builds an ISO-2022-JP byte sequence as a string of one-byte characters: ESC $ B switches to
  // the two-byte set, each input character becomes a row byte followed by itself, and ESC ( B
  // switches back before decoding.
  try
  {
   int length = s.length();
   StringBuffer buffer = new StringBuffer();
   buffer.append('\u001b');
   buffer.append('$');
   buffer.append('B');
   // '$' selects the hiragana row of JIS X 0208 and '%' the katakana row, so the input character
   // is the second byte; '+' with hiragana, for example, gives the pair $+, which decodes to か.
   char head = hiragana ? '$' : '%';
   for (int i = 0; i < length; i++)
   {
    // '|' becomes the pair !<, the JIS X 0208 prolonged-sound mark, whatever the hiragana flag.
    if (s.charAt(i) == '|')
    {
     buffer.append('!');
     buffer.append('<');
    }
    else
    {
     buffer.append(head);
     buffer.append(s.charAt(i));
    }
   }
   // The closing ESC ( B returns the decoder to ASCII, so the sequence ends in its initial state.
   return to_unicode(buffer.append('\u001b').append('(').append('B').toString(), "iso-2022-jp");
  }
  catch (IOException e)
  {
   // Only an unsupported charset reaches this point; the caller then gets null.
   System.err.println("error in LATIN2UNICODE");
   e.printStackTrace();
   return null;
  }
 }

 public static String UNICODE2LATIN(String s)
 {
  try
  {
   // Encodes the text as ISO-2022-JP and widens each byte to one character, so escape sequences
   // and two-byte codes can be walked as characters.
   String jis = from_unicode(s, "iso-2022-jp");
   int length = jis.length();
   String stripped = "";
   int pos;
   int esc;
   // drop the escape sequences (ESC and two characters)
   for (pos = 0; pos < length; pos = esc + 3)
   {
    // Each pass copies the text before the next ESC and resumes three characters later, past
    // sequences such as ESC $ B and ESC ( B.
    esc = jis.indexOf(27, pos);
    if (esc == -1)
     break;
    if (esc > pos)
     stripped = stripped + jis.substring(pos, esc);
   }
   // Text after the last escape sequence is kept as well.
   if (pos < length)
    stripped = stripped + jis.substring(pos);
   int strippedLen = stripped.length();
   StringBuffer buffer = new StringBuffer();
   // Characters are read in pairs, so an odd trailing character is dropped.
   int even = strippedLen - strippedLen % 2;
   for (int i = 0; i < even; i += 2)
   {
    char high = stripped.charAt(i);
    char low = stripped.charAt(i + 1);
    // Pairs in the hiragana ('$') or katakana ('%') row keep only their second byte, the pair !<
    // becomes '|', and any other pair is dropped; か, encoded as $+, yields '+'.
    if (high != '$' && high != '%')
    {
     if (high == '!' && low == '<')
      buffer.append('|');
    }
    else buffer.append(low);
   }
   // jap_to_lat turns the collected one-character codes into Latin text.
   return klat2jap.jap_to_lat(buffer.toString());
  }
  catch (IOException e)
  {
   // Only an unsupported charset reaches this point; the caller then gets null.
   System.err.println("error in UNICODE2LATIN");
   e.printStackTrace();
   return null;
  }
 }

 /**
  * Reinterprets each character of s as one byte (ISO-8859-1) and decodes those bytes in charset;
  * null gives an empty string, and an unknown charset throws UnsupportedEncodingException.
  */
 public static String to_unicode(String s, String charset) throws UnsupportedEncodingException
 {
  if (s == null)
   return "";
  byte[] bytes = s.getBytes("iso-8859-1");
  return new String(bytes, charset);
 }

 /**
  * Inverse of to_unicode: encodes s in charset and maps each byte to the character of the same
  * value, so the result holds one character per byte; null gives an empty string.
  */
 public static String from_unicode(String s, String charset) throws UnsupportedEncodingException
 {
  if (s == null)
   return "";
  byte[] bytes = s.getBytes(charset);
  return new String(bytes, "iso-8859-1");
 }
}
