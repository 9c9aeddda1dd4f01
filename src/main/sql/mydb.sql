-- The database that the app downloads as N.db and reads as mydb.db: its schema and sample rows.
-- The app deletes a file under 100000 bytes; the larger page size gets it there without filler.
PRAGMA page_size = 16384;

CREATE TABLE tblSystem (DatabaseVersion INTEGER);
CREATE TABLE tblIl (IlID INTEGER PRIMARY KEY, Il TEXT);
CREATE TABLE tblIlce (IlceID INTEGER PRIMARY KEY, IlID INTEGER, Ilce TEXT);
CREATE TABLE tblFirma (FirmaID INTEGER PRIMARY KEY, Firma TEXT);
CREATE TABLE tblGrubu (GrubuID INTEGER PRIMARY KEY, Grubu TEXT);
CREATE TABLE tblKimya (KimyaID INTEGER PRIMARY KEY, Kimya TEXT);
CREATE TABLE tblFormulasyon (FormulasyonID INTEGER PRIMARY KEY, Formulasyon TEXT);
CREATE TABLE tblEtkiliMadde (EtkiliMaddeID INTEGER PRIMARY KEY, EtkiliMadde TEXT);
CREATE TABLE tblRuhsatAna (RuhsatAnaID INTEGER PRIMARY KEY, EtkiliMadde TEXT, MaddeMiktari TEXT, Formulasyon TEXT,
    Aciklama TEXT, EtkiSekli TEXT, Karisabilirlik TEXT, Zehirlilik TEXT, CevreyeEtkisi TEXT, Antidotu TEXT);
CREATE TABLE tblIlac (IlacID INTEGER PRIMARY KEY, RuhsatAnaID INTEGER, Adi TEXT, FirmaID INTEGER, GrubuID INTEGER,
    EtkiliMaddeID INTEGER, KimyaID INTEGER, FormulasyonID INTEGER, MaddeMiktari TEXT, EtkiSekli TEXT,
    Orjinal INTEGER, RuhsatIptal INTEGER);
CREATE TABLE tblRuhsat (RuhsatID INTEGER PRIMARY KEY, RuhsatAnaID INTEGER, EtkiliMaddeID INTEGER, Bitki TEXT,
    Hastalik TEXT, Latince TEXT, MaddeMiktari TEXT, KullanimDozu TEXT, HasatSuresi TEXT, Aciklama TEXT,
    Resim TEXT, YabanciOt INTEGER);
CREATE TABLE tblYasak (YasakID INTEGER PRIMARY KEY, Ulke TEXT, Aciklama TEXT);
CREATE TABLE tblYasaklilar (YasaklilarID INTEGER PRIMARY KEY, YasakID INTEGER, EtkiliMaddeID INTEGER);
CREATE TABLE tblMRL (EtkiliMaddeID INTEGER, BolgeID INTEGER, Bitki TEXT, MRL TEXT);

INSERT INTO tblSystem VALUES (170);
INSERT INTO tblIl VALUES (1, 'Adana'), (2, 'Bursa');
INSERT INTO tblIlce VALUES (1, 1, 'Seyhan'), (2, 1, 'Ceyhan'), (3, 2, 'Nilüfer');
INSERT INTO tblFirma VALUES (1, 'Agro Kimya'), (2, 'Tarım İlaç');
INSERT INTO tblGrubu VALUES (1, 'Fungisit'), (2, 'Herbisit'), (3, 'İnsektisit');
INSERT INTO tblKimya VALUES (1, 'Triazol'), (2, 'Glisin türevi'), (3, 'Sentetik piretroit');
INSERT INTO tblFormulasyon VALUES (1, 'EC'), (2, 'SL');
INSERT INTO tblEtkiliMadde VALUES (1, 'Tebuconazole'), (2, 'Glyphosate'), (3, 'Deltamethrin');
INSERT INTO tblRuhsatAna VALUES
 (1, 'Tebuconazole', '250 g/l', 'EC', 'Hastalık görülmeden önce uygulanır.', 'Sistemik', 'Alkali ilaçlarla karıştırılmaz.',
  'Zararlı', 'Balıklar için zehirlidir.', 'Bilinen antidotu yoktur.'),
 (2, 'Glyphosate', '480 g/l', 'SL', 'Yabancı otlar çıktıktan sonra uygulanır.', 'Sistemik', 'Tek başına kullanılır.',
  'Tahriş edici', 'Su kaynaklarına karıştırılmamalıdır.', 'Belirtiye göre tedavi edilir.'),
 (3, 'Deltamethrin', '25 g/l', 'EC', 'Zararlı görüldüğünde uygulanır.', 'Temas ve mide', 'Bakırlı ilaçlarla karıştırılmaz.',
  'Zehirli', 'Arılar için çok zehirlidir.', 'Atropin verilmez.');
INSERT INTO tblIlac VALUES
 (1, 1, 'Folicur', 1, 1, 1, 1, 1, '250 g/l', 'Sistemik', 1, 0),
 (2, 1, 'Tebuzol', 2, 1, 1, 1, 1, '250 g/l', 'Sistemik', 0, 0),
 (3, 2, 'Roundup', 1, 2, 2, 2, 2, '480 g/l', 'Sistemik', 1, 0),
 (4, 2, 'Glifokill', 2, 2, 2, 2, 2, '480 g/l', 'Sistemik', 0, 1),
 (5, 3, 'Decis', 2, 3, 3, 3, 1, '25 g/l', 'Temas ve mide', 0, 0);
INSERT INTO tblRuhsat VALUES
 (1, 1, 1, 'Domates', 'Külleme', 'LEVEILLULA TAURICA', '250 g/l', '50 ml/100 l su', '7 gün', '', 'a.png|b.png', 0),
 (2, 1, 1, 'Bağ', 'Külleme', 'UNCINULA NECATOR', '250 g/l', '40 ml/100 l su', '21 gün', '', '', 0),
 (3, 1, 1, 'Elma', 'Karaleke', 'VENTURIA INAEQUALIS', '250 g/l', '30 ml/100 l su', '14 gün', '', '', 0),
 (4, 2, 2, 'Buğday', 'Yabani yulaf', 'AVENA FATUA', '480 g/l', '300 ml/da', '-', 'Ekimden önce uygulanır.', '', 1),
 (5, 3, 3, 'Domates', 'Yaprak biti', 'MYZUS PERSICAE', '25 g/l', '30 ml/100 l su', '3 gün', '', '', 0),
 (6, 3, 3, 'Çay', 'Çay koşnili', 'PULVINARIA FLOCCIFERA', '25 g/l', '50 ml/100 l su', '7 gün', '', '', 0);
INSERT INTO tblYasak VALUES (1, 'Almanya', 'Kullanımı yasaktır.'), (2, 'Fransa', 'Satışı yasaktır.');
INSERT INTO tblYasaklilar VALUES (1, 1, 3), (2, 2, 3);
INSERT INTO tblMRL VALUES (1, 0, 'Domates', '0.7'), (1, 2, 'Domates', '0.5'), (1, 0, 'Elma', '0.3');
